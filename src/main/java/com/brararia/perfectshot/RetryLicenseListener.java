/*
 * Listener for a button on LicenseFailureDialog that starts a new licence check through the
 * activity hosting that dialog.
 */
package com.brararia.perfectshot;

import android.content.DialogInterface;

/**
 * Run the licence check again.
 */
final class RetryLicenseListener implements DialogInterface.OnClickListener
{
	/**
	 * Holds the fragment rather than the activity, so the host is looked up at click time.
	 */
	final LicenseFailureDialog dialog;
	RetryLicenseListener(LicenseFailureDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The check runs only when the host is PerfectShotActivity, as in LicenseFailureDialog.
		if (this.dialog.getActivity() instanceof PerfectShotActivity)
		{
			((PerfectShotActivity) this.dialog.getActivity()).checkLicense();
		}
	}
}
