/*
 * Builds an alert dialog with OK and Later buttons, taking the title and message from the argument
 * bundle or falling back to resource ids. The static builder serves both this fragment and the
 * id-based dialog path in SwitcherActivity.
 */
package com.brararia.utility.appswitcher.abs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brararia.resources.ResourceIds;

public final class OkLaterDialogFragment extends DialogFragment
{
    public static Dialog createDialog(Context context, Bundle args)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // args must be non-null; a present key is used even when its string is null.
        if (args.containsKey("DIALOG_TITLE"))
            builder.setTitle(args.getString("DIALOG_TITLE"));
        else builder.setTitle(ResourceIds.okButtonId);

        if (args.containsKey("DIALOG_MSG"))
            builder.setMessage(args.getString("DIALOG_MSG"));
        else builder.setMessage(ResourceIds.dialogId);

        // Later has a null listener, so pressing it only closes the dialog.
        return builder
                .setPositiveButton("OK", new OkListener(args, context))
                .setNegativeButton("Later", null)
                .create();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return createDialog(getActivity(), getArguments());
    }
}
