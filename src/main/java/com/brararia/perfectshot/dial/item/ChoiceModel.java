package com.brararia.perfectshot.dial.item;

/**
 * A read-only list of choices with a title, labels looked up by index, a selected index and an
 * offset.
 */
public interface ChoiceModel {

    public abstract int getSelectedIndex();

    public abstract int getCount();

    public abstract int getOffset();

    public abstract String getLabel(int index);

    public abstract String getTitle();

}
