/*
 * Shows a one-button alert telling the user that this copy of the app was altered, and forwards
 * cancellation to a listener that the activity sets on the package-private field.
 */
package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Notify the user that this copy of the application has been altered.
 */
public final class CorruptAppDialog extends DialogFragment
{
	// Set by the activity; told when the dialog is cancelled or its button pressed
	DialogInterface.OnCancelListener cancelListener;

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Not set when the dialog was restored by the framework rather than shown by the activity.
		if (cancelListener != null)
		{
			cancelListener.onCancel(dialog);
		}
	}
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The title and message are literal text and the button label comes from
		// StringIds.okButton. The dialog is rebuilt each time the fragment creates it, so it holds
		// no state of its own.
		return new AlertDialog.Builder(getActivity()).setTitle("Application Corrupted")
				.setMessage("This copy of PerfectShot has been modified or is being debugged, so it will not take pictures. Please reinstall it.")
				.setPositiveButton(StringIds.okButton, new DismissClickListener(this)).create();
	}
}
