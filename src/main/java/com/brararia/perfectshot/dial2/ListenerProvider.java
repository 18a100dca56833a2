/*
 * Supplies a fresh ItemListener for each DialItem the dial creates.
 */
package com.brararia.perfectshot.dial2;

public interface ListenerProvider {
    ItemListener getListener();
}
