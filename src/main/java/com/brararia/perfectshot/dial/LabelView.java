/*
 * Shows text centred above a half-transparent badge that is sized to fit the text.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.NodeGroup;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;

public final class LabelView extends NodeGroup {

	private TextLabel label;

	private TitleBadge badge;

	public LabelView(TextRenderer renderer) {
		super();
		badge = new TitleBadge();
		badge.setAlpha(0.5f);
		badge.translate(0, 30, 0);
		float scale = 0.5f;
		label = new TextLabel(renderer, "", scale);
		addChild(badge);
		addChild(label);
	}

	public final void setText(String string) {
		label.setText(string);
		// The badge is 50 units wide, so scaling by (width + 25) / 50 makes it 25 units wider than
		// the text; e.g. 75-unit text scales it by 2 to 100.
		float width = label.getBounds().width();
		float height = label.getBounds().height();
		float margin = 25;
		// Moving left by half the text width centres the text horizontally.
		label.translate(-width / 2, 25, 0);
		badge.setScale((width + margin) / 50, (height + margin) / 50);
	}
}
