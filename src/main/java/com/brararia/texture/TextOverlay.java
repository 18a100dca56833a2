/*
 * Shows a text label over a translucent dark quad whose scale follows the label's bounds;
 * TextRenderer must be initialised first.
 */
package com.brararia.texture;

import com.brararia.scene.ColoredQuad;
import com.brararia.scene.NodeGroup;

/** Text label drawn over a translucent background quad. */
public final class TextOverlay extends NodeGroup {
    private TextLabel label;
    private ColoredQuad background;

    public TextOverlay() {
        super((byte) 0);
        label = new TextLabel(TextRenderer.getInstance(), "", 0.01f);
        background = new ColoredQuad(1, 1, 0x99111111);

        addChild(background);
        addChild(label);
    }

    public final void setText(String text) {
        label.layout(text, false, true, true);
        // Quad scale is 1.1 times label width and 0.55 times its height, e.g. 100 by 20 gives 110
        // by 11.
        background.setScale(label.getBounds().width() * 1.1f, label.getBounds().height() * 1.1f / 2);
    }
}
