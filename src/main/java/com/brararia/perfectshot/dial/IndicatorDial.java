/*
 * Draws a progress dial as a base ring plus a red and a blue quad. setFraction clamps progress to
 * 0..1, marks the node active and dirty. updateChildren, under the same lock, then picks a layout
 * by whether progress has passed one half, turns the red quad by 360 degrees times the fraction
 * and updates the children. Until setFraction has run once, updateChildren updates nothing and
 * returns false.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.ColoredQuad;
import com.brararia.scene.GroupNode;
import com.brararia.scene.SceneNode;
import com.brararia.scene.SceneRenderer;
import com.brararia.scene.SpriteNode;
import com.brararia.scene.TextureCache;
import com.brararia.perfectshot.ModeIds;

import javax.microedition.khronos.opengles.GL10;

public final class IndicatorDial extends GroupNode {

	private SceneNode ring;
	private ColoredQuad redHand;
	private ColoredQuad blueHand;
	private GroupNode spinner;
	private float fraction;
	private boolean active;

	/**
	 * 0 means both quads sit inside spinner, 1 means they are overlaid directly; it starts at 0,
	 * matching the layout the constructor builds.
	 */
	private int state;

	public IndicatorDial(float width) {
		super(width);
		ring = new SpriteNode(120, 120, ModeIds.INDICATOR_BASE);
		ring.setRotation(90);
		addChild(ring);
		redHand = new ColoredQuad(60, 120, 0xffff0000, 30);
		blueHand = new ColoredQuad(60, 120, 0xff0000ff, -30);
		spinner = new GroupNode(width);
		spinner.addChild(blueHand);
		spinner.addOverlay(redHand);
		addOverlay(spinner);
	}

	private void setState(int newState) {
		// Overlays are rebuilt only when the state actually changes, not on every frame.
		if (newState != state) {
			if (newState == 1) {
				clearOverlays();
				addOverlay(blueHand);
				addOverlay(redHand);
			} else {
				clearOverlays();
				addOverlay(spinner);
			}
			state = newState;
		}
	}

	@Override
	public final synchronized boolean updateChildren(SceneRenderer renderer,
			TextureCache cache, GL10 gl) {
		boolean needsUpdate = false;
		if (active) {
			// E.g. fraction 0.75 selects state 1 and turns the red quad to 270 degrees; 0.5
			// exactly stays in state 0.
			if (fraction > 0.5) {
				setState(1);
			} else {
				setState(0);
			}
			redHand.setRotation(360 * fraction);
			needsUpdate = super.updateChildren(renderer, cache, gl);
		}
		return needsUpdate;
	}

	public final synchronized void setFraction(float value) {
		// E.g. -0.2 is stored as 0 and 1.3 as 1.
		if (value < 0) {
			fraction = 0;
		} else if (value > 1) {
			fraction = 1;
		} else {
			fraction = value;
		}
		active = true;
		markDirty();
	}
}
