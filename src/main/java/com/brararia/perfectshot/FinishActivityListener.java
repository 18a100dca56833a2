package com.brararia.perfectshot;

import android.content.DialogInterface;

/**
 * Finish the activity when the button is clicked
 */
final class FinishActivityListener implements DialogInterface.OnClickListener
{
	final CameraFailureDialog dialog;
	FinishActivityListener(CameraFailureDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Finishes the activity through the fragment field, not the DialogInterface parameter,
		// whichever button is clicked.
		this.dialog.getActivity().finish();
	}
}
