/*
 * Button listener that closes the dialog it belongs to on any click, whichever button was pressed.
 */
package com.brararia.utility.appswitcher.abs;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
