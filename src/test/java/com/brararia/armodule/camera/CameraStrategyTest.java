package com.brararia.armodule.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.brararia.stubs.CameraStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class CameraStrategyTest {

	@After
	public void restoreCamera() {
		CameraStandIn.reset();
	}

	private static Camera.Parameters parameters(String sizes) {
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// Only the parameters object is kept; the camera itself is released at once.
		camera.release();
		// Null removes the key altogether, so the parameters offer no preview sizes at all.
		if (sizes == null) {
			parameters.remove("preview-size-values");
		} else {
			parameters.set("preview-size-values", sizes);
		}
		return parameters;
	}

	/**
	 * Sorts the offered sizes with SizeComparator and prints them as WxH joined by commas. In the
	 * first case below (ratio 4/3, area 350000) every size is 4:3, so area decides: 640x480 is
	 * 42800 off, 800x600 is 130000 off and 320x240 is 273200 off.
	 */
	private static String order(double ratio, int area, String sizes) {
		List<Camera.Size> list = new ArrayList<Camera.Size>(parameters(sizes).getSupportedPreviewSizes());
		Collections.sort(list, new SizeComparator(new ModernCameraStrategy(), ratio, area));
		StringBuilder text = new StringBuilder();
		for (Camera.Size size : list) {
			text.append(text.length() == 0 ? "" : ",").append(size.width).append('x').append(size.height);
		}
		return text.toString();
	}

	/**
	 * In the second case 1280x720 and 1600x900 share 16:9 (about 1.78), nearer 1.5 than 1200x600's
	 * 2.0; between those two, 1600x900's 1440000 is nearer 2000000.
	 */
	@Test
	public void comparatorPrefersClosestRatioThenClosestArea() {
		// same ratio: the area nearer the target first
		assertEquals("640x480,800x600,320x240", order(4 / 3.0, 350000, "320x240,800x600,640x480"));
		// all wider than the target: the narrowest first
		assertEquals("1600x900,1280x720,1200x600", order(1.5, 2000000, "1200x600,1280x720,1600x900"));
		// all narrower than the target: the widest first
		assertEquals("800x600,1000x1000", order(1.5, 1, "1000x1000,800x600"));
		// an exact match beats the rest
		assertEquals("1200x800,800x600", order(1.5, 1, "800x600,1200x800"));
	}

	@Test
	public void chooseSizeFitsTheBoundsToThePreview() {
		CameraStrategy strategy = new ModernCameraStrategy();
		// 800x480 covers 384000 pixels; of the 4:3 sizes, 640x480 (307200) is nearer than 800x600
		// (480000). The bounds are then cut to 4:3 keeping the height: 480 * 4/3 = 640.
		ViewBounds bounds = new ViewBounds(800, 480);
		Camera.Size size = strategy.chooseSize(false, bounds, parameters("320x240,640x480,800x600"));
		assertEquals(640, size.width);
		assertEquals(480, size.height);
		assertEquals(640, bounds.width);
		assertEquals(480, bounds.height);

		// rotated: the bounds are matched as if swapped and keep the preview's ratio
		bounds = new ViewBounds(480, 800);
		// 480x800 is matched as 800x480, so 640x480 wins again and the bounds come back as
		// 480x640.
		size = strategy.chooseSize(true, bounds, parameters("320x240,640x480,800x600"));
		assertEquals(640, size.width);
		assertEquals(480, bounds.width);
		assertEquals(640, bounds.height);

		// no sizes offered: the preview takes the bounds
		bounds = new ViewBounds(300, 200);
		size = strategy.chooseSize(false, bounds, parameters(null));
		assertEquals(300, size.width);
		assertEquals(200, size.height);
	}

	private static final class Zoom implements PreviewFeature {
		private final boolean restart;
		Zoom(boolean restart) {
			this.restart = restart;
		}
		public int getMinApiLevel() {
			return 1;
		}
		public void applyTo(Camera camera, Camera.Parameters parameters) {
			parameters.set("zoom", restart ? "2" : "4");
		}
		public void recordFallback(String fallback) {
		}
		public boolean requiresRestart() {
			return restart;
		}
		public String getDescription() {
			return "zoom";
		}
	}

	/**
	 * Plays the device's part; only after this does the test see the preview running and a waiting
	 * feature applied.
	 */
	private static void surfaceCreated(CameraController controller) {
		CameraPreview preview = controller.surface;
		preview.surfaceCreated(preview.getHolder());
	}

	@Test
	public void controllerPreparesPausesAndAppliesFeatures() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout container = new FrameLayout(activity);
		CameraController controller = new CameraController(activity, container, 800, 480, false, null);
		controller.prepareCamera(null);
		assertEquals(1, container.getChildCount());
		assertEquals(640, controller.getBoundsWidth());
		assertEquals(54.8f, controller.getViewAngle(), 1e-4f);

		// before the preview runs a feature waits for its start
		controller.applyPreviewFeature(new Zoom(true));
		assertEquals("0", CameraStandIn.lastOpened.getParameters().get("zoom"));
		surfaceCreated(controller);
		CameraStandIn camera = (CameraStandIn) Shadow.extract(CameraStandIn.lastOpened);
		assertTrue(camera.isPreviewing());
		assertEquals(0, camera.getDisplayOrientation());
		assertEquals("2", CameraStandIn.lastOpened.getParameters().get("zoom"));

		// a feature that needs no restart is applied to the running preview at once
		controller.applyPreviewFeature(new Zoom(false));
		assertEquals("4", CameraStandIn.lastOpened.getParameters().get("zoom"));

		// one that needs a restart reopens the camera, keeps the overlay and applies the feature
		View overlay = new View(activity);
		container.addView(overlay);
		// Kept to show that the restart opens a fresh camera instead of reusing the released one.
		Camera first = CameraStandIn.lastOpened;
		controller.applyPreviewFeature(new Zoom(true));
		assertTrue(camera.isReleased());
		assertTrue(first != CameraStandIn.lastOpened);
		assertEquals(2, container.getChildCount());
		// The overlay stays at index 1, so the new preview goes back in beneath it.
		assertSame(overlay, container.getChildAt(1));
		// The reopened preview needs its own surface before the waiting zoom 2 is applied.
		surfaceCreated(controller);
		assertEquals("2", CameraStandIn.lastOpened.getParameters().get("zoom"));

		// Pausing removes every child, overlay included, releases the camera and stops the
		// preview.
		controller.pausePreview();
		assertEquals(0, container.getChildCount());
		assertTrue(((CameraStandIn) Shadow.extract(CameraStandIn.lastOpened)).isReleased());
		assertFalse(controller.surface.isPreviewing());

		// a camera that cannot be reopened fails the feature
		controller.prepareCamera(null);
		surfaceCreated(controller);
		// Made unavailable only after the preview runs, so the failure comes from reopening for
		// the restart.
		CameraStandIn.available = false;
		try {
			controller.applyPreviewFeature(new Zoom(true));
			fail();
		} catch (PreviewFailedException e) {
		}
	}

	/** A camera whose preview does not start. */
	@Implements(Camera.class)
	public static class NoPreview extends CameraStandIn {
		/**
		 * Replaces only startPreview; everything else behaves as CameraStandIn does.
		 */
		@Implementation
		protected void startPreview() {
			throw new RuntimeException("startPreview failed");
		}
	}

	@Test
	@Config(shadows = NoPreview.class)
	public void surfaceWithoutFeaturesReportsAPreviewThatDidNotStart() {
		final int[] stops = new int[1];
		CameraPreview preview = new CameraPreview(Robolectric.setupActivity(Activity.class), new CameraCallback() {
			public void onStop() {
				stops[0]++;
			}
			public void onStart() {
			}
		});
		preview.setCamera(Camera.open(0));
		preview.surfaceCreated(preview.getHolder());
		// The failed start leaves isPreviewing false and is not reported to the callback as a
		// stop.
		assertFalse(preview.isPreviewing());
		assertEquals(0, stops[0]);
	}
}
