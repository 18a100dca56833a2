package com.brararia.perfectshot.overlay;

/**
 * Defines locations on the screen.
 */
public enum Alignment {
    /** Top left corner. */
    ALIGN_TOP_LEFT,
    
    /** Bottom left corner. */
    ALIGN_BOTTOM_LEFT,
    
    /** Top right corner. */
    ALIGN_TOP_RIGHT,
    
    /** Bottom right corner. */
    ALIGN_BOTTOM_RIGHT
}
