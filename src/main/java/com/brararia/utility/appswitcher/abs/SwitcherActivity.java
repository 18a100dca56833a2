/*
 * Activity that maps two numeric ids from the old showDialog path onto the fragments' static
 * dialog builders.
 */
package com.brararia.utility.appswitcher.abs;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SwitcherActivity extends SherlockFragmentActivity
{
    public static int SIMPLE_DIALOG_ID = 9101;
    public static int TITLED_DIALOG_ID = 9102;

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // SIMPLE_DIALOG_ID yields the dialog with the open-app button, TITLED_DIALOG_ID the
        // OK/Later one, and any other id goes to the superclass.
        if (id == SIMPLE_DIALOG_ID)
            return TitledDialogFragment.createDialog(this, args);
        else if (id == TITLED_DIALOG_ID)
            return OkLaterDialogFragment.createDialog(this, args);

        return super.onCreateDialog(id, args);
    }
}
