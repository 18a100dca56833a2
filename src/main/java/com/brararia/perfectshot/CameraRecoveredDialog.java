package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Report a recovered camera failure to the user.
 */
public final class CameraRecoveredDialog extends DialogFragment
{
	// Show the "camera restored" message
	public CameraRecoveredDialog()
	{
		// Not cancelable. OK only dismisses, so unlike CameraFailureDialog the activity stays
		// open.
		setCancelable(false);
	}
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Report the rejected parameter to the user but allow using the camera.
		return new AlertDialog.Builder(getActivity()).setTitle("Camera Failure Recovered")
				.setMessage("PerfectShot has recovered from a camera failure due to a faulty parameter, the parameter has been logged and will not be used again.\nHowever there might be other impact to the camera system, if it starts to behave strangely, you might need to restart your phone.")
				.setPositiveButton(StringIds.okButton, new RecoveredDismissListener(this)).create();
	}
}
