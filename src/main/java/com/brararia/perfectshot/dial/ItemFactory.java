/*
 * Supplies the Dial with item views: each request makes a new DialItemView bound to the controller
 * and adds it as the controller's child, so the items belong to the rotating dial.
 */
package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.dial2.ItemListener;
import com.brararia.perfectshot.dial2.ListenerProvider;

final class ItemFactory implements ListenerProvider {
	final RotationController dial;

	ItemFactory(RotationController dial) {
		this.dial = dial;
	}

	@Override
	public final ItemListener getListener() {
		DialItemView listener = new DialItemView(dial);
		dial.addChild(listener);
		return listener;
	}
}
