/*
 * A DialView drawn over a pill-shaped nine-slice frame whose width follows the label. Every value
 * change and orientation change recomputes the layout; orientation 0 extends the label and frame
 * to the right of the icon, and any other value to the left.
 */
package com.brararia.perfectshot.dial;

import android.graphics.RectF;

import com.brararia.scene.NineSliceFrame;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.ModeIds;

public final class OrientedDialView extends DialView {

	private int orientation;
	private NineSliceFrame arc = new NineSliceFrame(44, 44, 22, 22,
			new RectF(0.49f, 0.49f, 0.51f, 0.51f), ModeIds.PILL_FRAME);

	public OrientedDialView(int orientation) {
		this(TextRenderer.getInstance(), orientation);
	}

	private OrientedDialView(TextRenderer renderer, int orientation) {
		super(renderer);
		arc.setAlpha(0.7f);
		// The frame is the first child, so it is drawn behind the icon and label.
		clearChildren();
		addChild(arc);
		addChild(ring);
		addChild(label);
		// Runs the first layout only after the frame and label are in place.
		setOrientation(orientation);
	}

	@Override
	public final void onValueChanged(int index) {
		super.onValueChanged(index);
		updateLayout();
	}

	@Override
	final void updateLayout() {
		float width = label.getBounds().width();
		float r = 44;
		float r2 = 22;
		// The frame is the text width plus 62; e.g. 100-unit text gives 162, with the frame
		// centred 59 units and the label 72 units right of the icon in orientation 0.
		float totalWidth = width + r + r2 - 4;
		arc.resize(totalWidth, 44);
		if (orientation == 0) {
			label.translate(width / 2 + r - r2, 2, 0);
			arc.translate(totalWidth / 2 - r2, 0, 0);
		} else {
			label.translate(-r2 - width / 2, 2, 0);
			arc.translate(r2 - totalWidth / 2, 0, 0);
		}
	}

	public final void setOrientation(int orientation) {
		this.orientation = orientation;
		updateLayout();
	}
}
