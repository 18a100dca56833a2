/*
 * Tests dragging the metering and focus handles of the touch-focus mode. Setup initialises the
 * static text, icon and dial renderers, builds a camera controller, a level projection and a GL
 * renderer on a recording GL, then gets the mode from FocusMode.create and takes the two handle
 * shapes from the overlay's left and right dials. Its first press, away from any handle, places
 * both handles at (100, 200). drag then presses there, which picks up the focus handle, moves it
 * and lets go, and checks that the mode is active only between press and release.
 */
package com.brararia.perfectshot.capture;

import android.content.Context;

import com.brararia.armodule.Projection;
import com.brararia.armodule.ProjectionTest;
import com.brararia.perfectshot.CameraGlRenderer;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.R;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.controls.CameraMenu;
import com.brararia.perfectshot.controls.ShotOverlay;
import com.brararia.scene.PanController;
import com.brararia.stubs.CameraStandIn;
import com.brararia.stubs.RecordingGL;
import com.brararia.texture.DialRenderer;
import com.brararia.texture.IconRenderer;
import com.brararia.texture.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class TouchFocusModeTest {

	private TouchFocusMode mode;

	private CameraGlRenderer renderer;

	private HighlightShape metering;

	private HighlightShape focus;

	@Before
	public void placeBothHandles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TextRenderer.init(context, 1f);
		IconRenderer.init(context, new int[] { ModeIds.ICON, ModeIds.ACCENT_ICON, ModeIds.BASE_ICON, R.drawable.af_large });
		DialRenderer.init(context, 1f, 480, 800);
		CameraController camera = TestCamera.prepare(context);
		TiltSensor sensor = new TiltSensor(context);
		Projection projection = new Projection(ProjectionTest.LEVEL);
		projection.setViewport(480, 712);
		renderer = new CameraGlRenderer(context, projection, 1f);
		renderer.setViewSize(480, 712);
		renderer.onSurfaceChanged(new RecordingGL().gl, 480, 800);
		ShotOverlay overlay = new ShotOverlay();
		CameraMenu menu = new CameraMenu(context, 1f, camera, overlay.getRangeMarker(), sensor);
		// The factory's return type is wider, so this cast fails if it makes another kind of mode.
		mode = (TouchFocusMode) FocusMode.create(camera, renderer, overlay, menu, 1f);
		metering = overlay.getLeftDial();
		focus = overlay.getRightDial();

		// a tap away from the handles places both there
		mode.onPress(100, 200);
		assertTrue(metering.isVisible() && focus.isVisible());
	}

	/** Presses on the handles at (100, 200), which takes the focus handle, drags it and lets go. */
	private void drag(float x, float y) {
		mode.onPress(100, 200);
		assertTrue(mode.isActive());
		mode.onDrag(x, y);
		mode.onRelease(x, y);
		assertFalse(mode.isActive());
	}

	@Test
	public void handlesDroppedNearEachOtherSnapTogether() {
		// Dropped 30 px and 20 px off the metering handle, about 36 px away, the focus handle
		// snaps onto it at (100, 200); at (180, 240), about 89 px away, it stays put, so the snap
		// distance lies between the two.
		drag(130, 220);
		assertEquals(100, focus.getPivotX(), 0);
		assertEquals(200, focus.getPivotY(), 0);

		// further apart they stay where they are dropped
		drag(180, 240);
		assertEquals(180, focus.getPivotX(), 0);
		assertEquals(240, focus.getPivotY(), 0);
	}

	@Test
	public void aHandleDroppedOnTheControlBarBelowThePreviewIsRemoved() {
		// Kept to check that removing the handle also replaces its sprite in the renderer.
		PanController handle = renderer.getSpriteFor(focus);
		// A drop at y = -10, below the view's zero edge, is the case the test calls the control
		// bar.
		drag(100, -10);
		assertFalse(focus.isVisible());
		assertTrue(metering.isVisible());
		assertNotSame(handle, renderer.getSpriteFor(focus));
	}
}
