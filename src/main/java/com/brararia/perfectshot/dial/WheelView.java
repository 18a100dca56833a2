/*
 * A rotary control for one Setting whose face turns in 60-degree steps, one per option, between
 * the first and last option. bind loads the selection and range from the model; touchDown records
 * the start angle, and drag turns the face by at most five degrees per event, clamps it and
 * applies a detent. The angle goes to the listener on every drag; on a step change the model is
 * selected only when there is no listener, and the icon, label and host are refreshed.
 */
package com.brararia.perfectshot.dial;

import com.brararia.engine.math.MathUtil;
import com.brararia.scene.NodeGroup;
import com.brararia.scene.SpriteNode;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.camerasettings.Setting;

public final class WheelView extends NodeGroup {

	private SpriteNode face;
	private IconSprite pointer;
	private TextLabel label;
	private AngleListener listener;

	private DialHost host;
	private Setting model;
	private int step;
	private int minStep;
	private int maxStep;
	/**
	 * Face rotation in degrees before the detent, kept between minDeg and maxDeg.
	 */
	private float degrees;
	private int minDeg;
	private int maxDeg;
	/**
	 * Angle of the previous touch in radians, from atan2 around the pivot.
	 */
	private float touchAngle;

	public WheelView() {
		face = new SpriteNode(128, 128, ModeIds.WHEEL_BASE);
		pointer = new IconSprite(0, 36, 36);
		label = new TextLabel(TextRenderer.getInstance(), "", 0.5f);
		addChild(face);
		addChild(pointer);
		addChild(label);
	}

	public final void bind(Setting model, DialHost host) {
		this.model = model;
		this.host = host;
		if (model != null) {
			pointer.setIcon(model.getOffset());
			label.setText(model.getSelectedName(), false, true, true);
			// Wrap-around settings show the icon; others show the selected name.
			if (model.isWrapAround()) {
				pointer.setVisible(true);
				label.setVisible(false);
			} else {
				pointer.setVisible(false);
				label.setVisible(true);
			}
			// First set degrees and steps
			step = model.getSelectedIndex();
			minStep = 0;
			maxStep = model.getCount();
			degrees = model.getSelectedIndex() * 60;
			minDeg = 0;
			// E.g. four options let the face turn from 0 to 180 degrees.
			maxDeg = (model.getCount() - 1) * 60;
			face.setRotation(degrees);
		}
	}

	public final void setListener(AngleListener listener) {
		this.listener = listener;
	}

	public final void drag(float x, float y) {
		float dy = y - getPivotY();
		float dx = x - getPivotX();
		float currentAngle = (float) Math.atan2(dy, dx);
		float delta = currentAngle - touchAngle;
		// keep delta between -PI and PI
		while (Math.abs(delta) > Math.PI) {
			delta += delta > 0 ? -Math.PI * 2 : Math.PI * 2;
		}
		delta = (float) (delta * 180 / Math.PI);
		// Move at most 5 degrees per event
		float turn = Math.abs(delta) > 5 ? (delta > 0 ? 5 : -5) : delta;
		degrees += turn;
		if (degrees < minDeg) {
			degrees = minDeg;
		}
		if (degrees > maxDeg) {
			degrees = maxDeg;
		}
		float wAngleTo = (float) MathUtil.detent(60, degrees);
		face.setRotation(wAngleTo);
		touchAngle = currentAngle;
		// Rounds to the nearest step; e.g. a snapped angle of 120 gives floor(2 + 0.5) = 2.
		int newStep = (int) Math.floor(wAngleTo / 60 + 0.5);
		if (newStep < minStep) {
			newStep = minStep;
		}
		if (newStep > maxStep) {
			newStep = maxStep;
		}
		if (listener != null) {
			// Reported on every drag, even when the step is unchanged.
			listener.onAngle(wAngleTo / 60);
		}
		if (newStep != step) {
			// The model is only selected when no listener is set. The step is the index, as in
			// bind: step 0 selects index 0.
			if (listener == null) {
				model.select(newStep);
			}
			// With a listener set, the model is not selected here, so the icon and label show
			// whatever the model currently holds.
			pointer.setIcon(model.getOffset());
			label.setText(model.getSelectedName(), false, true, true);
			step = newStep;
			if (host != null) {
				// The host is told the new step after the icon and label are refreshed.
				host.onValueChanged(newStep);
			}
		}
	}

	public final void touchDown(float x, float y) {
		touchAngle = (float) Math.atan2(y - getPivotY(), x - getPivotX());
	}
}
