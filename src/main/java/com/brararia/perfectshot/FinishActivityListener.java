/*
 * Closes the hosting activity when a dialog button is pressed, as the camera failure alert needs.
 */
package com.brararia.perfectshot;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * Finish the activity when the button is clicked
 */
final class FinishActivityListener implements DialogInterface.OnClickListener
{
	final DialogFragment dialog;
	FinishActivityListener(DialogFragment dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// this.dialog is the stored fragment; the parameter of the same name is the clicked
		// dialog.
		this.dialog.getActivity().finish();
	}
}
