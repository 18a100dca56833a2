/*
 * Items, spacing and wrap setting that Dial.setModel reads into the dial.
 */
package com.brararia.perfectshot.dial2;

public interface MenuModel {
    int getCount();

    Object itemAt(int index);

    float getItemSpacing();

    boolean isWrap();
}
