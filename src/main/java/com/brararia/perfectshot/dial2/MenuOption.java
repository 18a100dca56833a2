/*
 * Plain menu entry holding a title, a subtitle and an int value; all three fields are public and
 * can be changed.
 */
package com.brararia.perfectshot.dial2;

public final class MenuOption {
    public String title;
    public String subtitle;
    public int value;

    public MenuOption(String title, String subtitle, int value) {
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }
}
