/*
 * Renders one option on the mode dial as a title and an icon, created by ItemFactory and driven
 * through the ItemListener callbacks. setPosition places the item around the ring by its step
 * distance from the selection, fades and tints it by that distance, and counter-rotates the title
 * and icon against the controller's angle.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.NodeGroup;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.dial2.ItemListener;
import com.brararia.perfectshot.dial2.MenuOption;

public final class DialItemView extends NodeGroup implements ItemListener {

	private RotationController dial;
	private TextLabel title;
	private IconSprite marker;

	public DialItemView(RotationController control) {
		super();
		this.dial = control;
		title = new TextLabel(TextRenderer.getInstance(), "", 0.5f, true);
		title.translate(0, 43, 0);
		addChild(title);
		marker = new IconSprite(0, 26, 26);
		marker.translate(0, 43, 0);
		addChild(marker);
	}

	@Override
	public final void setPosition(float step, float spacing, boolean enabled) {
		// Items fade linearly to invisible at three steps away; e.g. step 1.5 gives alpha 1 -
		// 1.5/3 = 0.5.
		float alphaPoint = 6;
		float abs = Math.abs(step);
		if (abs > alphaPoint / 2) {
			setAlpha(0);
		} else {
			setAlpha(1 - abs / (alphaPoint / 2));
		}
		// Within one step of the centre the item is tinted blue: step 0 gives (0.7, 0.7, 1), step
		// 0.5 gives (0.85, 0.85, 1), one step or more is white.
		if (abs < 1) {
			setColor(0.7f + 0.3f * abs, 0.7f + 0.3f * abs, 1);
		} else {
			setColor(1, 1, 1);
		}
		// Each step is 60 degrees around the ring, with step 0 at -90.
		setRotation(-90 - 60 * step);
		// Subtracting the item's own rotation makes the children's net rotation follow the
		// controller's angle plus 90, whatever the item's place on the ring.
		title.setRotation(dial.getAngle() + 90 - getRotation());
		marker.setRotation(dial.getAngle() + 90 - getRotation());
	}

	@Override
	public final void setValue(Object item) {
		MenuOption opt = (MenuOption) item;
		title.setText(opt.title, false, true, true);
		// The title text is set but kept hidden, so only the icon shows.
		title.setVisible(false);
		marker.setIcon(opt.value);
	}

	@Override
	public final void notifyChanged() {
		setAlpha(0);
	}

}
