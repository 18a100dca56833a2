package com.brararia.armodule;

/**
 * 
 * Provides access to resource ids.
 *
 */
public final class LayoutIds {
    /**
     * Fixed integer id used as given; nothing here computes or checks it.
     */
    public static final int layoutId = 0x7F030018;
}
