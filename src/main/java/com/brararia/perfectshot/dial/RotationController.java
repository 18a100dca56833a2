/*
 * Turns touch drags into mode selection on the dial. Angles are kept in radians, one mode per PI/3
 * step. drag accumulates the turned angle, applies a detent and moves the Dial animator, whose
 * index changes select the mode through SpeedListener. touchUp animates to a whole step, and
 * SnapCallback then stores that angle and applies the mode. The node itself stays at -90 degrees;
 * setRotation only records an outside angle that the item views read through getAngle.
 */
package com.brararia.perfectshot.dial;

import android.util.FloatMath;

import com.brararia.engine.math.MathUtil;
import com.brararia.scene.NodeGroup;
import com.brararia.scene.SpriteNode;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.camerasettings.ShutterModeSetting;
import com.brararia.perfectshot.dial2.Dial;

public final class RotationController extends NodeGroup {

	private SpriteNode ring;

	private float angle;
	/**
	 * Detented target in radians; written by drag and SnapCallback and read by touchUp.
	 */
	float targetAngle;
	private float lastAngle;
	private long downTime;
	/**
	 * Angle of the touch down in radians, used with downStep to tell a fling's snap in touchUp.
	 */
	private float downAngle;
	private float downStep;
	public Dial animator;

	/**
	 * Raw angle turned so far in radians, starting from the default index; SnapCallback resets it
	 * to the snapped value.
	 */
	float accumulated;
	ShutterModeSetting model;

	public RotationController(ShutterModeSetting session) {
		super();
		targetAngle = 0;
		ring = new SpriteNode(120, 120, ModeIds.DIAL_RING);
		addChild(ring);
		super.setRotation(-90);
		float step = (float) Math.PI / 3;
		// E.g. default index 2 starts the dial at 2 × PI/3, about 2.09 radians.
		accumulated = session.getDefaultIndex() * step;
		targetAngle = accumulated;
		this.model = session;
		ItemFactory provider = new ItemFactory(this);
		float viewSize = 300;
		float spacing = 60;
		animator = new Dial(provider, viewSize, spacing, true);
		animator.setIndexListener(new SpeedListener(this));
		animator.setModel(session);
	}

	private void animateTo(float value) {
		// Radians to degrees
		float target = 57.295776f * value;
		SnapCallback callback = new SnapCallback(this, value);
		// Without a scene no animation starts, so SnapCallback never runs and the mode is not
		// applied.
		if (scene != null) {
			scene.addAnimation(animator.animateTo(target, callback));
		}
	}

	private float angleAt(float x, float y) {
		// Measured from straight down, from -PI to PI, so the seam lies at the top, where no mode
		// sits.
		return (float) Math.atan2(x - getPivotX(), getPivotY() - y);
	}

	@Override
	public final void setRotation(float value) {
		this.angle = value;
		if (animator != null) {
			animator.refresh();
		}
		super.setRotation(-90);
	}

	public final void drag(float x, float y) {
		float current = angleAt(x, y);
		float delta = current - lastAngle;
		// Put in -PI - PI
		while (Math.abs(delta) > Math.PI) {
			delta += delta > 0 ? -Math.PI * 2 : Math.PI * 2;
		}
		lastAngle = current;
		accumulated += delta;
		targetAngle = (float) MathUtil.detent((float) Math.PI / 3, accumulated);
		// The animator works in degrees, so the radian target is converted.
		animator.setPosition(targetAngle * 57.295776f);
	}

	public final float getAngle() {
		return angle;
	}

	public final void touchDown(float x, float y) {
		lastAngle = angleAt(x, y);
		downAngle = lastAngle;
		// downStep is the step nearest the touch-down angle; e.g. 1.2 radians gives floor(1.146 +
		// 0.5) = 1.
		downStep = FloatMath.floor(downAngle / ((float) Math.PI / 3) + 0.5f);
		this.downTime = System.nanoTime();
	}

	public final void touchUp() {
		float step = (float) Math.PI / 3;
		// A release within 200 ms counts as a fling
		boolean fast = System.nanoTime() - downTime <= 200000000L;
		// A quick release that began at least one step from zero snaps by the steps turned since
		// the down; e.g. target 2.0 and down angle 1.0 give floor(0.955 + 0.5) = 1, so PI/3.
		if (fast && Math.abs(downStep) >= 1) {
			float snap = FloatMath.floor((targetAngle - downAngle) / step + 0.5f);
			animateTo(snap * step);
		} else {
			// Otherwise the target rounds to the nearest step; e.g. 1.9 radians gives floor(1.814
			// + 0.5) = 2, so 2·PI/3.
			animateTo(FloatMath.floor(targetAngle / step + 0.5f) * step);
		}
	}

}
