/*
 * Builds the main shutter dial: a rotating mode ring, a preview handle, a status label, two rings
 * and a tap flash, all wired to a ShutterModeSetting created here. Touches are measured from an
 * origin set by setTouchOrigin; a touch down near it presses the selected mode, and one elsewhere
 * starts a drag forwarded to RotationController. The selected ModeController is read back through
 * loadItem when the setting reports a change. drawSelf then uses that mode's busy and running
 * flags on each frame to choose which rings and whether the handle are visible.
 */
package com.brararia.perfectshot.dial;

import android.content.Context;
import android.view.MotionEvent;

import com.brararia.scene.ColoredQuad;
import com.brararia.scene.NodeGroup;
import com.brararia.scene.SpriteNode;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.camerasettings.ShutterModeSetting;
import com.brararia.perfectshot.capture.FixedFocusMode;
import com.brararia.perfectshot.capture.FrameRenderer;
import com.brararia.perfectshot.capture.ModeController;
import com.brararia.perfectshot.capture.TiltSensor;
import com.brararia.perfectshot.controls.CameraMenu;
import com.brararia.perfectshot.controls.TouchHandler;
import com.brararia.perfectshot.overlay.IconOverlay;
import com.brararia.perfectshot.overlay.TimerOverlay;

import javax.microedition.khronos.opengles.GL10;

public final class DialScreen extends NodeGroup implements TouchHandler {

	TextLabel label;
	private TextureSprite handle;
	IndicatorDial indicator;
	private ColoredQuad button;
	TimerOverlay statusView;
	/**
	 * True only between a down outside the click radius and the next up; moves are forwarded to
	 * the rotation only while it is set.
	 */
	private boolean dragging;
	/**
	 * Mode currently selected in the session; null until loadItem has run with a session.
	 */
	private ModeController item;
	private SpriteNode hand;
	private RotationController rotation;
	private IconSprite baseRing;
	private IconSprite accentRing;
	private IconOverlay toggle;
	/**
	 * Origin subtracted from every touch position in onTouch.
	 */
	private float touchY;
	private float touchX;
	private ShutterModeSetting session;

	/**
	 * scale is used both as the handle's texture size and as a setting parameter.
	 */
	public DialScreen(Context context, CameraController camera, float scale,
			TiltSensor tiltSensor, CameraMenu menu, TimerOverlay statusView) {
		this.statusView = statusView;
		button = new ColoredQuad(52, 52, 0xff333333);
		handle = new TextureSprite(scale);
		TextRenderer renderer = TextRenderer.getInstance();
		label = new TextLabel(renderer, "", 1);
		// The indicator belongs to the menu and is not added as a child here; StatusCallback
		// updates it.
		indicator = menu.getBackdrop();
		int icon = ModeIds.SCREEN_BASE;
		hand = new SpriteNode(120, 120, icon);
		// The hand starts invisible and only appears briefly through flashHand.
		hand.setAlpha(0);
		hand.setRotation(90);
		// These callbacks hold this screen so setting changes and progress messages can reach its
		// item, label and indicator.
		ResultListener resultsCallback = new ResultListener(this);
		StatusCallback statusCallback = new StatusCallback(this, context);
		session = new ShutterModeSetting(camera,
				tiltSensor, scale, context, resultsCallback, statusCallback);
		camera.setFocusListener(new ShowCallback(this));
		session.getVideoMode().setCallback(
				new ToggleCallback(this, menu));
		// Built from the session so its starting angle matches the session's default index.
		rotation = new RotationController(session);
		addChild(rotation);
		addChild(handle);
		addChild(label);
		toggle = new IconOverlay(50);
		toggle.setVisible(false);
		addChild(toggle);
		accentRing = new IconSprite(ModeIds.ACCENT_ICON, 52, 52);
		accentRing.setAlpha(0.5f);
		addChild(accentRing);
		baseRing = new IconSprite(ModeIds.BASE_ICON, 48, 48);
		addChild(baseRing);
		// Added after all the other children.
		addChild(hand);
		session.applyMode();
		// The session is assigned by now, so loadItem can read the selected mode.
		loadItem();
		// Starts with the blue, non-highlighted tint on the label and base ring.
		setHighlighted(false);
	}

	public final void setHighlighted(boolean on) {
		if (on) {
			label.setColor(1, 0.4f, 0.4f);
			baseRing.setColor(1, 0.4f, 0.4f);
		} else {
			label.setColor(0.8f, 0.8f, 1);
			baseRing.setColor(0.8f, 0.8f, 1);
		}
	}

	@Override
	protected final void drawSelf(GL10 gl10, float red, float green,
			float blue, float parentAlpha) {
		// Visibility is recomputed on each frame from the mode's flags; nothing changes while no
		// mode is loaded.
		if (item != null) {
			accentRing.setVisible(item.isBusy());
			toggle.setVisible(item.isCameraBusy());
			// The base ring shows only when the mode is neither running, camera-busy nor busy.
			baseRing.setVisible(!item.isRunning() && !item.isCameraBusy() && !item.isBusy());
			// A fixed-focus mode shows the handle while running; a frame renderer shows it only
			// while running and not busy; other mode types leave its visibility as it was.
			if (item instanceof FixedFocusMode) {
				handle.setVisible(((FixedFocusMode) item).isRunning());
			} else if (item instanceof FrameRenderer) {
				handle.setVisible(
						!item.isCameraBusy() && !item.isBusy() && item.isRunning());
			}
		}
		super.drawSelf(gl10, red, green, blue, parentAlpha);
	}

	@Override
	public final boolean onTouch(int in, float x, float y) {
		// E.g. origin (100, 100) and touch (110, 120) give 10² + 20² = 500, under 26² = 676, so a
		// down there is a click.
		float dx = x - touchX;
		float dy = y - touchY;
		// A touch within 26 units of the origin counts as a click
		boolean clicked = dx * dx + dy * dy < 26 * 26;
		// Other actions are ignored, but every event is still reported as consumed.
		switch (in) {
			case MotionEvent.ACTION_DOWN:
				if (clicked) {
					press();
				} else {
					dragging = true;
					rotation.touchDown(dx, dy);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					rotation.drag(dx, dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only the release of a drag snaps, wherever the finger is lifted. The handle
				// colour is reset either way.
				if (dragging) {
					dragging = false;
					rotation.touchUp();
				}
				handle.resetColor();
				break;
		}
		return true;
	}

	@Override
	public final void setRotation(float angle) {
		// The handle, rings and label turn with the angle; RotationController only records it and
		// keeps its own node fixed at -90.
		handle.setRotation(angle);
		rotation.setRotation(angle);
		accentRing.setRotation(angle);
		label.setRotation(angle);
		baseRing.setRotation(angle);
	}

	public final void refresh() {
		loadItem();
	}

	public final void press() {
		// Tap feedback: flash the hand at half alpha, then press the current mode.
		flashHand(0.5f);
		if (item != null) {
			item.press();
		}
	}

	public final void flashHand(float alpha) {
		// Sets the alpha at once and starts a fade back to zero; press uses 0.5 and focus
		// completion uses 1.
		hand.setAlpha(alpha);
		hand.animateAlpha(0);
	}

	public final void setTouchOrigin(float x, float y) {
		touchX = x;
		touchY = y;
	}

	protected final void loadItem() {
		// The null check covers any call made before the session is assigned.
		if (session != null) {
			item = session.getSelectedMode();
			// The handle takes its texture from the new mode's bitmap.
			handle.setSource(item);
		}
	}
}
