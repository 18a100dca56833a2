/*
 * Tests steady-shot capture: FrameRenderer gets tilt readings through onSensorUpdate, takes a
 * picture after a steady spell and stops at StorageSettings.shotsPerSteadyShot pictures per
 * series, sending titles to a MessageSink whose first string the title field keeps. hold feeds one
 * reading every 50 ms of a simulated sensor clock and idles the main looper after each, so any
 * picture arrives before the next reading. Setup checks that setting a host shows the retry title
 * and that a press shows the hold title.
 */
package com.brararia.perfectshot.capture;

import android.content.Context;
import android.os.Looper;

import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.StringIds;
import com.brararia.stubs.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class FrameRendererTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private FrameRenderer mode;

	/** The title of the last message shown. */
	private String title;

	/** Sensor time in milliseconds. */
	private long now = 10000;

	@Before
	public void pressTheDialInSteadyShot() throws Exception {
		StorageSettings.shotsPerSteadyShot = 3;
		mode = new FrameRenderer(context, 1f, new TiltSensor(context), new MessageSink() {
			@Override
			public void showProgress(float progress, String msg) {
			}

			@Override
			public void showMessage(int hint, int msg) {
			}

			@Override
			public void showMessage(String hint, String msg) {
				title = hint;
			}
		});
		mode.setHost(TestCamera.prepare(context));
		assertEquals(context.getString(StringIds.RETRY_TITLE), title);
		mode.press();
		assertEquals(context.getString(StringIds.HOLD_TITLE), title);
	}

	@After
	public void leaveTheMode() {
		mode.detach();
		StorageSettings.shotsPerSteadyShot = 1;
	}

	/** Sensor readings of the given motion every 50 ms for the given time. */
	private void hold(float motion, long millis) {
		for (long end = now + millis; now < end; ) {
			now += 50;
			// Timestamps go in as nanoseconds (ms × 1,000,000); the last argument is 1 only when
			// |motion| exceeds 0.15, so 0.2 and 0.5 count as moving and 0.01 does not.
			mode.onSensorUpdate(motion, now * 1000000L, Math.abs(motion) > 0.15f ? 1 : 0);
			// the camera delivers the picture
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aPictureIsTakenOnceSteadyFor250Ms() {
		// the first second of readings is for settling
		hold(0.01f, 1000);
		assertEquals(0, CameraStandIn.picturesTaken);
		// After the settling second, 300 ms of steadiness are not enough, and the next 50 ms bring
		// the first picture.
		hold(0.01f, 300);
		assertEquals(0, CameraStandIn.picturesTaken);
		hold(0.01f, 50);
		assertEquals(1, CameraStandIn.picturesTaken);
		assertEquals(context.getString(StringIds.ATTEMPT_TITLE, 1, 3), title);

		// each further picture needs another 250 ms of steadiness
		hold(0.01f, 250);
		assertEquals(1, CameraStandIn.picturesTaken);
		hold(0.01f, 50);
		assertEquals(2, CameraStandIn.picturesTaken);

		// motion restarts the wait
		hold(0.01f, 200);
		hold(0.2f, 50);
		hold(0.01f, 250);
		assertEquals(2, CameraStandIn.picturesTaken);
		hold(0.01f, 50);
		assertEquals(3, CameraStandIn.picturesTaken);
	}

	@Test
	public void picturesStopAtTheLimitUntilTheCameraIsMovedOrTheDialPressed() {
		// Three seconds of steadiness reach the limit of 3 set in setup, and the title says so.
		hold(0.01f, 3000);
		assertEquals(3, CameraStandIn.picturesTaken);
		assertEquals(context.getString(StringIds.LIMIT_TITLE), title);

		// a strong move starts a new series
		hold(0.5f, 50);
		assertEquals(context.getString(StringIds.HOLD_TITLE), title);
		hold(0.01f, 3000);
		assertEquals(6, CameraStandIn.picturesTaken);

		// so does a press, after half a second
		mode.press();
		// After a press, 450 ms of steadiness give nothing, and 3000 ms more give the next series
		// of three.
		hold(0.01f, 450);
		assertEquals(6, CameraStandIn.picturesTaken);
		hold(0.01f, 3000);
		assertEquals(9, CameraStandIn.picturesTaken);
	}

	@Test
	public void continuousShootingGoesOnWithoutCountsThroughMotion() {
		// Set after setup's press: 3000 ms of steadiness then give 6 pictures, and a strong
		// reading followed by 600 ms of steadiness gives 2 more, with no title shown.
		StorageSettings.shotsPerSteadyShot = 1000;
		title = null;
		hold(0.01f, 3000);
		assertEquals(6, CameraStandIn.picturesTaken);
		// strong motion neither starts a new series nor says so
		hold(0.5f, 50);
		hold(0.01f, 600);
		assertEquals(8, CameraStandIn.picturesTaken);
		assertEquals(null, title);
	}
}
