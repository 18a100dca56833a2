package com.brararia.perfectshot.controls;

/**
 * A control that gets the forwarded press, move and release events from the menu's handler.
 */
public interface TouchHandler {
    public boolean onTouch(int action,float x, float y);
}
