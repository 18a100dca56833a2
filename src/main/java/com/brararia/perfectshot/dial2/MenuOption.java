package com.brararia.perfectshot.dial2;

/**
 * Value holder for one menu entry: title, subtitle and an int value.
 */
public final class MenuOption {
    public String title;
    public String subtitle;
    public int value;

    public MenuOption(String str, String str2, int i) {
        this.title = str;
        this.subtitle = str2;
        this.value = i;
    }
}
