/*
 * Receives a dial item's layout offset, spacing, enabled flag, value and refresh signal.
 */
package com.brararia.perfectshot.dial2;

public interface ItemListener {
    void setPosition(float offset, float spacing, boolean enabled);

    void setValue(Object value);

    void notifyChanged();
}
