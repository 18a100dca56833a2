/*
 * Shows a license failure alert offering Report and Retry, with Retry handled by
 * RetryLicenseListener. When the dialog is cancelled or dismissed inside PerfectShotActivity, the
 * camera sensor stops listening.
 */
package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brararia.engine.report.ReportClickListener;

/**
 * Notify the user that this activation is not working right now.
 */
public final class LicenseFailureDialog extends DialogFragment
{
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// The instanceof check skips hosts of other types, and a null activity after detach.
		if (getActivity() instanceof PerfectShotActivity)
		{
			((PerfectShotActivity) getActivity()).camera.getSensor().stopListening();
		}
	}
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity()).setTitle(StringIds.licenseTitle)
				.setMessage(StringIds.licenseMessage).setCancelable(false)
				.setNeutralButton("Report", new ReportClickListener("License failed", getActivity()))
				.setPositiveButton(StringIds.retryButton, new RetryLicenseListener(this)).create();
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// Dismissal also follows a Retry or Report click, so the sensor stops on that path too.
		if (getActivity() instanceof PerfectShotActivity)
		{
			((PerfectShotActivity) getActivity()).camera.getSensor().stopListening();
		}
	}
}
