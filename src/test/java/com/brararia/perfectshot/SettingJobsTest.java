/*
 * Each test builds a CameraScreen over CameraStandIn and acts only through touches, key events and
 * sensor events. It reads the outcome from the last opened camera's parameters and from shared
 * preferences. Touch points are pixels on a 720x1280 screen, which is 360x640 dp at xhdpi.
 */
package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brararia.perfectshot.capture.HighlightShape;
import com.brararia.perfectshot.controls.ShotOverlay;
import com.brararia.scene.SceneNode;
import com.brararia.stubs.CameraStandIn;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The setting slots, the zoom and shutter keys, touch focus and the recovery from a camera
 * failure, each driven through the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class SettingJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@After
	public void restoreTheCamera() {
		// CameraStandIn keeps its state in static fields, so its rejections and availability are
		// reset here before the next test.
		CameraStandIn.reset();
	}

	private static String param(String key) {
		// Reads the raw parameter under the camera's own key, so the expectations are the exact
		// strings the camera was given.
		return CameraStandIn.lastOpened.getParameters().get(key);
	}

	/** Presses at the first point and moves to the second in eight steps, as a finger does. */
	private static void drag(CameraScreen screen, float x1, float y1, float x2, float y2) {
		screen.touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Step i lands i/8 of the way along. For example, the first move of drag(120, 1140, 340,
		// 1140) is at x 147.5, because the arithmetic is in floats.
		for (int i = 1; i <= 8; i++) {
			screen.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		}
		screen.touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private static void key(CameraScreen screen, int code) {
		// A full press is sent as a down and then an up. Pending work is then run so the result is
		// in place when the test reads it.
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		CameraScreen.idle();
	}

	@Test
	public void slotsAndCornerItemsChangeTheCameraSettings() {
		CameraScreen screen = new CameraScreen();
		// The first projection matrix entry is kept as the unzoomed baseline for the zoom check
		// below.
		float unzoomed = screen.activity.camera.getProjection().getProjectionMatrix()[0];
		SceneNode bar = ReflectionHelpers.getField(
				ReflectionHelpers.getField(screen.activity.camera, "shotOverlay"), "leftBar");
		// Pivots are compared within half a unit.
		assertEquals(-90f, bar.getPivotX(), 0.5f);

		// a turn of the finger around each slot of the bar's left columns steps its value on
		drag(screen, 120, 1140, 340, 1140);
		assertEquals("incandescent", param("whitebalance"));
		drag(screen, 40, 1140, 260, 1140);
		assertEquals("on", param("flash-mode"));
		// The camera gets the mode name, while the choice is saved as its index, 2 here.
		assertEquals(2, prefs.getInt("flash-mode", -1));
		drag(screen, 40, 1220, 260, 1220);
		assertEquals("1", param("zoom"));
		// Zoom step 1 scales that matrix entry by 1.5 relative to the baseline.
		assertEquals(1.5f, screen.activity.camera.getProjection().getProjectionMatrix()[0] / unzoomed, 0.01f);

		// top left: colour effect; top right: picture size, whose 16:9 narrows the preview to 270 dp
		drag(screen, 40, 40, 40, 300);
		assertEquals("mono", param("effect"));
		drag(screen, 700, 40, 360, 40);
		assertEquals("1280x720", param("picture-size"));
		// The picture size is saved as index 1 of the offered list.
		assertEquals(1, prefs.getInt("picture-size", -1));
		// The narrower 16:9 preview moves the bar's pivot from -90 to -45.
		assertEquals(-45f, bar.getPivotX(), 0.5f);

		// the bars stay where the picture size puts them when the screen comes back
		screen.controller.pause().resume();
		screen.settle();
		assertEquals(-45f, bar.getPivotX(), 0.5f);
	}

	@Test
	public void volumeKeysZoomAndTheCameraKeyShoots() {
		// Shutter mode 2 is saved before the screen is built; with it, this test expects the
		// camera key to take a picture.
		prefs.edit().putInt(context.getString(StringIds.shutterModeKey), 2).commit();
		CameraScreen screen = new CameraScreen();

		key(screen, KeyEvent.KEYCODE_VOLUME_UP);
		key(screen, KeyEvent.KEYCODE_VOLUME_UP);
		// Each volume key moves the zoom by one step: two ups give 2, and one down brings it back
		// to 1.
		assertEquals("2", param("zoom"));
		key(screen, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("1", param("zoom"));

		// Read before the press, so only the picture from this key press is counted.
		int taken = CameraStandIn.picturesTaken;
		key(screen, KeyEvent.KEYCODE_CAMERA);
		assertEquals(taken + 1, CameraStandIn.picturesTaken);
	}

	@Test
	public void touchFocusHandlesBecomeTheCameraAreas() throws InterruptedException {
		CameraScreen screen = new CameraScreen();
		HighlightShape focus = ReflectionHelpers.<ShotOverlay>getField(screen.activity.camera, "shotOverlay")
				.getRightDial();
		screen.tap(360, 500);
		// Each area is written as left, top, right and bottom in the camera's -1000 to 1000 space,
		// plus a weight. A tap gives a box 100 wide and 100 high with weight 1, used for both
		// metering and focus.
		String metering = "(-308,-50,-208,50,1)";
		assertEquals(metering, param("metering-areas"));
		assertEquals(metering, param("focus-areas"));

		// dragging the focus handle across the white balance slot leaves the menu alone
		screen.touch(MotionEvent.ACTION_DOWN, 360, 500);
		screen.touch(MotionEvent.ACTION_MOVE, 120, 1140);
		screen.touch(MotionEvent.ACTION_MOVE, 500, 300);
		screen.touch(MotionEvent.ACTION_UP, 500, 300);
		// The press began on the focus handle, so passing over the white balance slot at 120, 1140
		// changes nothing.
		assertEquals("auto", param("whitebalance"));
		// Only the focus area follows the moved handle; metering stays where the tap put it.
		assertEquals("(-725,-438,-625,-338,1)", param("focus-areas"));
		assertEquals(metering, param("metering-areas"));

		// once the device moves, more than 500 ms later, the camera focuses there
		assertFalse(screen.activity.camera.getPreview().isLocked());
		// A real 600 ms sleep, after which the event is stamped with System.nanoTime, so it falls
		// more than 500 ms after the drag ended.
		Thread.sleep(600);
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] { 2f, 0f, 0f }).setTimestamp(System.nanoTime()).build(), gyroscope);
		CameraScreen.idle();
		assertTrue(screen.activity.camera.getPreview().isLocked());

		// dropped on the control bar, below the preview, the focus handle and its area go
		drag(screen, 500, 300, 500, 1200);
		assertFalse(focus.isVisible());
		// The removed focus area is written as all zeros with weight 0, while metering keeps the
		// tapped area.
		assertEquals("(0,0,0,0,0)", param("focus-areas"));
		assertEquals(metering, param("metering-areas"));
	}

	/** Lets real time pass until the preview restart, a java.util.Timer task, has reported. */
	private static AlertDialog dialogAfterRetry(String title) throws InterruptedException {
		// 50 tries of 100 ms give the restart up to about five seconds.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			CameraScreen.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog that is already dismissed, or that has another title, is skipped and the
			// wait goes on.
			if (dialog.isShowing() && title.equals(shadowOf(dialog).getTitle())) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	public void aRejectedValueIsBlockedAndThePreviewRestarts() throws InterruptedException {
		CameraScreen screen = new CameraScreen();
		// CameraStandIn refuses incandescent before the drag that selects it.
		CameraStandIn.reject("whitebalance", "incandescent");
		drag(screen, 120, 1140, 340, 1140);
		assertEquals("Camera failure, trying to recover...", ShadowToast.getTextOfLatestToast());
		// The refused value is stored under the setting's key plus _blocked, white-balance, not
		// the camera parameter name whitebalance.
		assertEquals("incandescent", prefs.getString("white-balance_blocked", null));
		// the device keeps the value it had
		CameraStandIn.lastOpened.getParameters().setWhiteBalance("auto");

		AlertDialog recovered = dialogAfterRetry("Camera Failure Recovered");
		// Confirming the recovered dialog keeps the activity running.
		recovered.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CameraScreen.idle();
		assertFalse(recovered.isShowing());
		assertFalse(screen.activity.isFinishing());

		// a second failure, after which the camera cannot be opened again
		CameraStandIn.reject("flash-mode", "on");
		// Counted before the drag, so exactly one new toast is expected from this failure.
		int toasts = ShadowToast.shownToastCount();
		drag(screen, 40, 1140, 260, 1140);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("on", prefs.getString("flash-mode_blocked", null));
		// With the camera unavailable the restart fails again, and confirming that failure dialog
		// finishes the activity.
		CameraStandIn.available = false;
		dialogAfterRetry("Camera Failure").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CameraScreen.idle();
		assertTrue(screen.activity.isFinishing());
	}
}
