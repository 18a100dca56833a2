/*
 * Scrolling dial over a list. A float position, in the same units as scale (the item spacing),
 * decides which indices fall inside a window of viewSize. layoutItems keeps one DialItem per
 * visible index in activeViews and reuses items from the recycled pool. Each position change lays
 * the items out again, fires the index listener when the selected index changes and, when a parent
 * dial is set, moves that dial to the matching index. animateTo drives setPosition through a
 * DialAnimation.
 */
package com.brararia.perfectshot.dial2;

import android.util.FloatMath;

import com.brararia.perfectshot.dial.item.ChoiceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class Dial {
    private boolean centered;
    private float viewSize;
    private boolean enabled;
    /**
     * Scroll offset; index i sits at position scale*i.
     */
    private float position = 0.0f;
    /**
     * Pool of items that left the visible range, reused before any new ones are made.
     */
    private LinkedList recycled = new LinkedList();
    /**
     * Items in view, one per visible index, kept in ascending index order.
     */
    private LinkedList activeViews = new LinkedList();
    private IndexListener indexListener;
    private ListenerProvider adapter;
    private List items;
    /**
     * Spacing between items in position units, so position/scale is a fractional index.
     */
    private float scale;
    private Dial parent;
    /**
     * Spacing passed to each item's layout; when it is 0, scale is used instead.
     */
    private float baseOffset;
    private DialAnimation animation;
    private boolean debug;
    private boolean wrap;
    /**
     * Last index reported to indexListener, so the listener fires only on a change.
     */
    private int selectedIndex;

    public Dial(ListenerProvider listenerProvider, float viewSize, float scale, boolean wrap) {
        this.adapter = listenerProvider;
        this.viewSize = viewSize;
        this.scale = scale;
        // centered is only ever set true, so positions are measured from the middle of the view.
        this.centered = true;
        // setWrap also runs the first layout, before any items exist.
        setWrap(wrap);
    }

    private void setWrap(boolean wrap) {
        this.wrap = wrap;
        layoutItems();
    }

    /**
     * Folds an index into 0..size-1, so with 5 items −1 becomes 4 and 7 becomes 2. Without items
     * the index is returned as is.
     */
    private int wrapIndex(int index) {
        if (this.items != null) {
            index %= this.items.size();
            if (index < 0) {
                index += this.items.size();
            }
        }
        return index;
    }

    private void setItems(List list) {
        this.items = list;
        // Every item in view moves to the pool and is refreshed before the new list is laid out.
        this.recycled.addAll(this.activeViews);
        this.activeViews.clear();
        for (DialItem dialItem : (LinkedList<DialItem>) this.recycled) {
            dialItem.refresh();
        }
        layoutItems();
    }

    private float toIndexUnits(float position) {
        // In centered mode half an item is added, so index i covers positions from (i−0.5)*scale
        // to (i+0.5)*scale. For example, at scale 100, position 149 gives 1.99 and index 1, while
        // 151 gives 2.01 and index 2.
        return this.centered ? (position / this.scale) + 0.5f : position / this.scale;
    }

    private void layoutItems() {
        // With viewSize 300, scale 100 and position 0, firstIndex is floor(−1.5+0.5) = −1 and
        // lastIndex is floor(1.5+0.5) = 2.
        int firstIndex = floorIndex(this.centered ? this.position - (this.viewSize / 2.0f) : this.position);
        int lastIndex = floorIndex(this.centered ? this.position + (this.viewSize / 2.0f) : this.position + this.viewSize);
        int selected = indexAt(this.position);
        if (selected != this.selectedIndex) {
            this.selectedIndex = selected;
            if (this.indexListener != null) {
                this.indexListener.onIndexChanged(selected);
            }
        }
        // current is the position as a fractional index. Each item gets the offset index−current,
        // so index 2 gets 0.25 at current 1.75.
        float current = this.position / this.scale;
        // Without wrap the range is clamped to the list, so −1 becomes 0.
        if (!this.wrap && this.items != null) {
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            if (lastIndex >= this.items.size()) {
                lastIndex = this.items.size() - 1;
            }
        }
        // Recycle the items that left the visible range.
        ListIterator iterator = this.activeViews.listIterator(this.activeViews.size());
        // Walking backwards lets iterator.remove drop items without upsetting those not yet
        // visited.
        while (iterator.hasPrevious()) {
            DialItem dialItem = (DialItem) iterator.previous();
            if (dialItem.getIndex() < firstIndex || dialItem.getIndex() > lastIndex) {
                this.recycled.add(dialItem);
                dialItem.refresh();
                iterator.remove();
            }
        }
        // Fill the gaps in the visible range and lay every item out.
        int index = firstIndex;
        int slot = 0;
        while (index <= lastIndex) {
            // Slot s should hold index firstIndex+s. Since surviving items are already in order, a
            // new item is inserted when the list ends or the item in that slot has a higher index.
            if (this.activeViews.size() <= slot || ((DialItem) this.activeViews.get(slot)).getIndex() > index) {
                DialItem dialItem;
                // Pooled items are reused first; a new DialItem gets a fresh listener from the
                // adapter.
                if (this.recycled.size() > 0) {
                    dialItem = (DialItem) this.recycled.removeFirst();
                } else {
                    dialItem = new DialItem(this.adapter.getListener());
                }
                dialItem.setIndex(index);
                if (this.items != null) {
                    // The wrapped index picks the data, while the unwrapped index stays on the
                    // item for the range tests above.
                    int itemIndex = wrapIndex(index);
                    dialItem.bind(itemIndex, this.items.get(itemIndex));
                }
                this.activeViews.add(slot, dialItem);
            }
            ((DialItem) this.activeViews.get(slot)).layout(index - firstIndex, index - current, this.baseOffset == 0.0f ? this.scale : this.baseOffset, this.enabled);
            index++;
            slot++;
        }
    }

    private int floorIndex(float position) {
        return (int) FloatMath.floor(toIndexUnits(position));
    }

    public final float getPosition() {
        return this.position;
    }

    public final void setPosition(float position) {
        if (this.debug) {
            new StringBuilder("dial menu move to ").append(position).toString();
        }
        this.position = position;
        // For example, position 250 at scale 100 moves the parent to index 2.5.
        if (this.parent != null) {
            if (this.centered) {
                this.parent.moveToIndex(toIndexUnits(position) - 0.5f);
            } else {
                this.parent.moveToIndex(toIndexUnits(position));
            }
        }
        layoutItems();
    }

    public final int indexAt(float position) {
        // indexAt always folds. With 5 items and scale 100, position −60 gives floor(−0.1) = −1,
        // which is folded to 4.
        return wrapIndex(floorIndex(position));
    }

    public final DialAnimation animateTo(float target, FinishListener finishListener) {
        if (this.animation != null) {
            this.animation.stop();
        }
        // Duration grows with distance, at 2e8 per item spacing, so moving 250 at scale 100 gives
        // 5e8. Any running animation is stopped first.
        this.animation = new DialAnimation(this, (int) Math.ceil(Math.abs(this.position - target) / this.scale * 2.0E8f), target, finishListener);
        this.animation.setDebug(this.debug);
        if (this.debug) {
            new StringBuilder("dial animate menu from ").append(this.position).append(" to ").append(target).toString();
        }
        return this.animation;
    }

    public final void start() {
        new StringBuilder(String.valueOf(Arrays.toString(this.activeViews.toArray()))).append(" ").append(Arrays.toString(this.recycled.toArray())).toString();
    }

    public final void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Items are copied into a new list. getItemSpacing sets both scale and baseOffset. A
     * ChoiceModel also jumps to its selected index.
     */
    public final void setModel(MenuModel menuModel) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < menuModel.getCount(); i++) {
            arrayList.add(menuModel.itemAt(i));
        }
        setItems(arrayList);
        setWrap(menuModel.isWrap());
        // setItems and setWrap have already laid out with the old scale. The new spacing takes
        // effect at the next layout, which the ChoiceModel jump runs at once.
        this.baseOffset = menuModel.getItemSpacing();
        this.scale = menuModel.getItemSpacing();
        if (menuModel instanceof ChoiceModel) {
            moveToIndex((float) ((ChoiceModel) menuModel).getSelectedIndex());
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        layoutItems();
    }

    public final void refresh() {
        layoutItems();
    }

    /**
     * Index maps to position scale*index.
     */
    public final void moveToIndex(float index) {
        if (this.debug) {
            new StringBuilder("menu move to index ").append(index).append(" ").append(this.scale * index).toString();
        }
        setPosition(this.scale * index);
    }
}
