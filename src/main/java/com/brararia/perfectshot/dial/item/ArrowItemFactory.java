/*
 * Called by the dial each time it needs an entry. Each call creates a new ArrowItem and attaches
 * it to the panel, so entries are drawn with the panel.
 */
package com.brararia.perfectshot.dial.item;

import com.brararia.perfectshot.dial2.ItemListener;
import com.brararia.perfectshot.dial2.ListenerProvider;

final class ArrowItemFactory implements ListenerProvider {
    
    final PanelItem owner;

    ArrowItemFactory(final PanelItem owner) {
        this.owner=owner;
    }
    
    @Override
    public final ItemListener getListener(){
        ArrowItem arrow=new ArrowItem();
        owner.addChild(arrow);
        return arrow;
    }
    
}
