/*
 * One visible dial slot. It keeps the unwrapped index that Dial uses for range checks, plus the
 * slot and data tag from the last layout and bind, and forwards refreshes, positions and values to
 * its ItemListener.
 */
package com.brararia.perfectshot.dial2;

public final class DialItem {
    private ItemListener listener;
    private int index;
    private int slot;
    private int tag;

    public DialItem(ItemListener itemListener) {
        this.listener = itemListener;
    }

    public final void refresh() {
        this.listener.notifyChanged();
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void layout(int slot, float offset, float spacing, boolean enabled) {
        this.slot = slot;
        this.listener.setPosition(offset, spacing, enabled);
    }

    public final void bind(int tag, Object value) {
        this.tag = tag;
        this.listener.setValue(value);
    }

    @Override
    public final String toString() {
        // The text has the form index/slot/tag, so 7/2/2 means unwrapped index 7 in slot 2, bound
        // to item 2.
        return new StringBuilder(String.valueOf(this.index)).append("/").append(this.slot).append("/").append(this.tag).toString();
    }
}
