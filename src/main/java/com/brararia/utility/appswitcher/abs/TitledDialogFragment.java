/*
 * Builds an alert dialog whose positive button hands the argument bundle to OpenAppListener and
 * whose negative button dismisses it. The title and message come from the bundle or fall back to
 * resource ids, and the same builder serves the fragment and SwitcherActivity.
 */
package com.brararia.utility.appswitcher.abs;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brararia.resources.ResourceIds;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class TitledDialogFragment extends DialogFragment
{
    public static Dialog createDialog(Context context, Bundle args)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (args.containsKey("DIALOG_TITLE"))
            builder.setTitle(args.getString("DIALOG_TITLE"));
        else builder.setTitle(ResourceIds.cancelButtonId);

        if (args.containsKey("DIALOG_MSG"))
            builder.setMessage(args.getString("DIALOG_MSG"));
        else builder.setMessage(ResourceIds.progressBarId);

        // Both button labels are resource ids, unlike the literal OK and Later labels of the other
        // dialog.
        return builder
            .setPositiveButton(ResourceIds.titleId, new OpenAppListener(args, context))
            .setNegativeButton(ResourceIds.messageId, new DismissListener())
            .create();
    }

    /**
     * Arguments must be set before showing, since createDialog reads keys from the bundle
     * directly.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return createDialog(getActivity(), getArguments());
    }
}
