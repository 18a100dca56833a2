package com.brararia.perfectshot;

import android.content.DialogInterface;

final class DismissClickListener implements
			DialogInterface.OnClickListener
{
	
	final CorruptAppDialog owner;
	
	DismissClickListener(CorruptAppDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Dismisses the dialog and notifies the owner's cancel listener.
	 */
	@Override
	public final void onClick(DialogInterface dialog,
					int which)
	{
		dialog.dismiss();
		// Runs after dismissal, so pressing the button is handled the same as cancelling the
		// dialog.
		owner.cancelListener
				.onCancel(dialog);
	}
}
