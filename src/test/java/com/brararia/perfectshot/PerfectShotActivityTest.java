/*
 * Drives the whole camera activity through CameraScreen, with the camera shadowed by
 * CameraStandIn. The screen is 360x640 dp at xhdpi, which is 720x1280 pixels, so the pixel points
 * passed to tap land on the controls named beside them. The tests cover the refused licence, the
 * overlay and status panel turning with the device, the last-picture preview button, and the
 * settings round trip. Private fields are read through ReflectionHelpers by name, so renaming them
 * breaks these tests.
 */
package com.brararia.perfectshot;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brararia.perfectshot.overlay.Alignment;
import com.brararia.scene.SceneNode;
import com.brararia.stubs.CameraStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class PerfectShotActivityTest {

	@Before
	public void clearSettings() {
		// shotDelay is static, so without this reset a value left by an earlier test would still
		// be in place.
		StorageSettings.shotDelay = 0L;
	}

	private static Object statusPanel(CameraScreen screen) {
		// The status panel is reached through the engine's private statusView field; the licence
		// test and the rotation test both read its fields.
		return ReflectionHelpers.getField(screen.activity.camera.getEngine(), "statusView");
	}

	@Test
	public void startBuildsTheCameraScreenBehindARefusedLicence() {
		CameraScreen screen = new CameraScreen();
		assertNotNull(screen.activity.camera.getEngine());
		// Shadow.extract gives the CameraStandIn shadow of the last opened camera, so its preview
		// state can be read.
		assertTrue(((CameraStandIn) org.robolectric.shadow.api.Shadow.extract(CameraStandIn.lastOpened)).isPreviewing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("License check failed", shadowOf(dialog).getTitle());
		assertEquals("Warning! License failed", ReflectionHelpers.getField(statusPanel(screen), "title"));
		// A refused licence leaves a non-zero shot delay, in contrast to the 0 set before the
		// test.
		assertTrue(StorageSettings.shotDelay != 0L);

		// Retry runs the check again, which the service refuses again
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pending work is run here so the retried check has reported before the latest dialog is
		// looked up.
		CameraScreen.idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The retry shows a new dialog rather than showing the first one again.
		assertTrue(again != dialog && again.isShowing());
	}

	@Test
	public void turningTheDeviceTurnsTheControls() {
		CameraScreen screen = new CameraScreen();
		android.view.OrientationEventListener tracker =
				ReflectionHelpers.getField(screen.activity, "orientationTracker");
		Object overlay = ReflectionHelpers.getField(screen.activity.camera, "shotOverlay");
		SceneNode rings = ReflectionHelpers.getField(overlay, "leftDial");

		tracker.onOrientationChanged(90);
		assertEquals(90f, rings.getRotation(), 0f);
		// A quarter turn to 90 degrees moves the status panel to the top left corner.
		assertEquals(Alignment.ALIGN_TOP_LEFT, ReflectionHelpers.getField(statusPanel(screen), "alignment"));
		// 270 degrees gives -90 rather than 270, the same quarter turn taken the short way round,
		// and moves the panel to the bottom right.
		tracker.onOrientationChanged(270);
		assertEquals(-90f, rings.getRotation(), 0f);
		assertEquals(Alignment.ALIGN_BOTTOM_RIGHT, ReflectionHelpers.getField(statusPanel(screen), "alignment"));
		// A reading of 10 degrees is close to upright and gives no rotation.
		tracker.onOrientationChanged(10);
		assertEquals(0f, rings.getRotation(), 0f);
	}

	@Test
	public void lastPictureShowsOnThePreviewButtonAndOpensInTheViewer() throws Exception {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		java.io.File picture = new java.io.File(context.getCacheDir(), "last.jpg");
		picture.createNewFile();
		// The path, the URL and the thumbnail file are set up before the screen is built. Start-up
		// should then show the path and thumbnail on the button and pass the URL to the viewer.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("PREVIOUS_PICTURE_PATH", picture.getPath())
				.putString("PREVIOUS_PICTURE_URL", "content://media/external/images/media/7").commit();
		// Mode 0 is Context.MODE_PRIVATE.
		java.io.OutputStream out = context.openFileOutput("PREVIOUS_PICTURE_THUMBNAIL", 0);
		android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		CameraScreen screen = new CameraScreen();
		Object button = ReflectionHelpers.getField(screen.activity.camera.getEngine(), "toolbar");
		com.brararia.perfectshot.capture2.CapturedMedia shown = ReflectionHelpers.getField(button, "item");
		assertEquals(picture.getPath(), shown.path);
		assertNotNull(shown.thumbnail);

		// the preview button: the right end of the control bar
		screen.tap(680, 1200);
		Intent view = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets the stored content URL, not the file path.
		assertEquals("content://media/external/images/media/7", view.getDataString());
	}

	@Test
	public void gearOpensSettingsWhoseValuesReachTheCameraScreen() {
		CameraScreen screen = new CameraScreen();
		// the gear: the top right corner of the control bar
		screen.tap(700, 1080);
		Intent started = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

		// The values are written as if on the settings screen, and the pause and resume that
		// follow play the return from it.
		PreferenceManager.getDefaultSharedPreferences(screen.activity).edit()
				.putBoolean("show_grid", true).putBoolean("show_hints", false)
				.putString("countdown_seconds", "10").putString("shots_per_steady_shot", "3").commit();
		screen.controller.pause().resume();
		screen.settle();
		assertTrue(StorageSettings.showGrid);
		Object overlay = ReflectionHelpers.getField(screen.activity.camera, "shotOverlay");
		assertTrue(((SceneNode) ReflectionHelpers.getField(overlay, "indicatorGroup")).isVisible());
		// show_hints false becomes overlayEnabled false, and the string values for countdown and
		// shots per steady shot arrive as ints.
		assertEquals(false, StorageSettings.overlayEnabled);
		assertEquals(10, StorageSettings.countdownSeconds);
		assertEquals(3, StorageSettings.shotsPerSteadyShot);
	}
}
