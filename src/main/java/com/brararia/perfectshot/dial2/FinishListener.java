/*
 * Called when a DialAnimation ends, after the dial is set to its target.
 */
package com.brararia.perfectshot.dial2;

public interface FinishListener {
    void onFinished();
}
