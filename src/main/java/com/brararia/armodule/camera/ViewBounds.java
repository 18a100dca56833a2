package com.brararia.armodule.camera;

/**
 * Maintains the width, left, height and top margin of the preview.
 * 
 */
public final class ViewBounds {
    
    /**
     * width and height start as the requested size and are rewritten by chooseSize; left and top
     * default to 0.
     */
    public int width;
    
    public int height;
    
    public int left;
    
    public int top;
    
    public ViewBounds(int width, int height) {
        this.width = width;
        this.height = height; 
    }
}
