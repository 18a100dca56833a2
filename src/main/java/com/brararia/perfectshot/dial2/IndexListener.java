/*
 * Receives the new wrapped index whenever the dial's selected index changes.
 */
package com.brararia.perfectshot.dial2;

public interface IndexListener {
    void onIndexChanged(int index);
}
