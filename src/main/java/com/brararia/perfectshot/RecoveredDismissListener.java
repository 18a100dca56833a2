/*
 * Closes the recovered-failure alert without ending the activity, so the camera stays usable.
 */
package com.brararia.perfectshot;

import android.content.DialogInterface;

/**
 * Just dismiss the dialog.
 */
final class RecoveredDismissListener implements DialogInterface.OnClickListener
{
	final CameraRecoveredDialog dialog;
	RecoveredDismissListener(CameraRecoveredDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Dismisses the clicked dialog parameter, not the stored fragment.
		dialog.dismiss();
	}
}
