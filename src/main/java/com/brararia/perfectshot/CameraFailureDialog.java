package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Report a camera failure to the user.
 */
public final class CameraFailureDialog extends DialogFragment
{
	// Show the "camera failure" message
	public CameraFailureDialog()
	{
		// Not cancelable, so the only way out is OK, which finishes the activity.
		setCancelable(false);
	}
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Report the rejected parameter to the user but stop the activity.
		return new AlertDialog.Builder(getActivity()).setTitle("Camera Failure")
				.setMessage("A camera failure has happened due to a faulty parameter, the parameter has been logged and will not be used again however the camera is not able to recover from the failure and will need a restart. If the problem persists, you might need to restart the phone.")
				.setPositiveButton(StringIds.okButton, new FinishActivityListener(this)).create();
	}
}
