package com.brararia.armodule;

/**
 * 
 * Provides access to resource ids.
 *
 */
public final class ViewIds {
    /**
     * Fixed integer id used as given; nothing here computes or checks it.
     */
    public static final int containerId = 0x7F070033;
}
