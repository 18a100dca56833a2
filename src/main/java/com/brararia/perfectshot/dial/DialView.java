/*
 * Base widget that shows a Setting as an icon ring and a text label. setModel stores the setting,
 * refreshes both from its selected value, then calls updateLayout, which does nothing here so that
 * subclasses can reposition their children.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.NodeGroup;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.camerasettings.Setting;

public class DialView extends NodeGroup implements DialHost {

	protected Setting model;
	protected IconSprite ring = new IconSprite(0, 36, 36);
	protected TextLabel label;
	
	public DialView() {
		this(TextRenderer.getInstance());
	}

	public DialView(TextRenderer renderer) {
		label = new TextLabel(renderer, "", 0.6f);
		label.setColor(0.8f, 0.8f, 1.0f);
		addChild(ring);
		addChild(label);
	}

	@Override
	public void onValueChanged(int index) {
		// The icon comes from the model's offset and the text from its selected name; the index
		// argument is not used.
		ring.setIcon(model.getOffset());
		label.setText(model.getSelectedName(), true, true, true);
	}

	@Override
	public final void setModel(Setting model) {
		// onValueChanged reads model without a null check, so a model must be set before any value
		// change is reported.
		this.model = model;
		onValueChanged(model.getSelectedIndex());
		updateLayout();
	}

	void updateLayout() {
	}

	@Override
	public final Setting getModel() {
		return model;
	}
}
