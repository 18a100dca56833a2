/*
 * Public integer constants holding resource ids, named for a dialog's progress bar, title, message
 * and buttons.
 */
package com.brararia.resources;

public final class ResourceIds {
    public static final int progressBarId = 0x7F05000F;
    public static final int titleId = 0x7F050015;
    public static final int messageId = 0x7F050013;
    public static final int dialogId = 0x7F050012;
    public static final int cancelButtonId = 0x7F05000E;
    public static final int okButtonId = 0x7F050011;
}
