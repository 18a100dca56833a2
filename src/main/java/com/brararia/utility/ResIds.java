/*
 * Holds one integer constant, assigned once in the static initializer and then fixed.
 */
package com.brararia.utility;

public final class ResIds
{
    public static final int resId;
    
    static
    {
        resId = 2131034124;
    }
}
