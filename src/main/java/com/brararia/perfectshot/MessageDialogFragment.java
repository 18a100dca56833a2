package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a message to the user that can only be closed with its button.
 * 
 */
public final class MessageDialogFragment extends
			DialogFragment
{
	public MessageDialogFragment()
	{
		super();
		// Not cancelable, so back or an outside tap cannot close it; only the OK button can.
		setCancelable(false);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(
					this.getActivity())
					.setTitle(
								StringIds.messageTitle)
					.setMessage(
								StringIds.messageText)
					.setPositiveButton(
								StringIds.okLabel,
								new FinishActivityListener(this)).create();
	}
}
