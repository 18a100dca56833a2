package com.brararia.armodule;

/**
 * 
 * Provides access to resource ids.
 *
 */
public final class DrawableIds {
    /**
     * Fixed integer id used as given; nothing here computes or checks it.
     */
    public static final int backgroundDrawableId = 0x7F070033;
}
