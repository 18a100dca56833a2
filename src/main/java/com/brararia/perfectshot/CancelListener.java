package com.brararia.perfectshot;

import android.content.DialogInterface;

/**
 * Stop the sensor when the dialog is cancelled.
 */
final class CancelListener implements DialogInterface.OnCancelListener
{
	final PerfectShotActivity activity;
	CancelListener(PerfectShotActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Cancelling stops the sensor, as LicenseFailureDialog.onCancel does.
		activity.camera.getSensor().stopListening();
	}
}
