/*
 * A plain 50 by 40 sprite that LabelView uses as the backdrop behind its text.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.SpriteNode;

final class TitleBadge extends SpriteNode {

	public TitleBadge() {
		super(50, 40);
	}

}
