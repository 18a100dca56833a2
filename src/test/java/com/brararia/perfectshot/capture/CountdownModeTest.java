/*
 * Tests a countdown mode: a press shows a seconds label through the MessageSink and then takes one
 * picture, counted by CameraStandIn, after StorageSettings.countdownSeconds seconds, while a
 * second press shoots at once. Tests move time by idling the main looper and then ticking the mode
 * twice, and the seconds field keeps the last label shown.
 */
package com.brararia.perfectshot.capture;

import android.content.Context;
import android.os.Looper;

import com.brararia.perfectshot.StorageSettings;
import com.brararia.stubs.CameraStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CountdownMode is instrumented so that its clock is the device clock the test moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, instrumentedPackages = "com.brararia.perfectshot.capture.CountdownMode")
public class CountdownModeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private CountdownMode mode;

	/** The seconds label last shown on the progress ring. */
	private String seconds;

	@Before
	public void chooseCountdown() throws Exception {
		// The setting is static and shared with other tests, so it is set before the mode is built
		// and restored after each test.
		StorageSettings.countdownSeconds = 3;
		mode = new CountdownMode(new MessageSink() {
			@Override
			public void showProgress(float progress, String msg) {
				seconds = msg;
			}

			@Override
			public void showMessage(int hint, int msg) {
			}

			@Override
			public void showMessage(String hint, String msg) {
			}
		});
		mode.setHost(TestCamera.prepare(context));
	}

	@After
	public void restoreCount() {
		StorageSettings.countdownSeconds = 5;
	}

	/** Lets time pass, then draws two frames (the label follows one frame late). */
	private void after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		mode.tick();
		mode.tick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPressCountsDownMaxCountSecondsThenShoots() {
		mode.press();
		after(0);
		assertEquals("3", seconds);
		// The labels fit the time left rounded up: at 1500 ms, 1.5 s remain and it shows 2; at
		// 2950 ms, 0.05 s remain and it still shows 1 with no picture; at 3050 ms the picture
		// comes.
		after(1500);
		assertEquals("2", seconds);
		after(1450);
		assertEquals("1", seconds);
		assertEquals(0, CameraStandIn.picturesTaken);
		after(100);
		assertEquals(1, CameraStandIn.picturesTaken);

		// once only
		after(5000);
		assertEquals(1, CameraStandIn.picturesTaken);
	}

	@Test
	public void aSecondPressShootsAtOnce() {
		mode.press();
		after(1000);
		mode.press();
		// the camera focuses and shoots without the clock moving on
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, CameraStandIn.picturesTaken);

		after(5000);
		assertEquals(1, CameraStandIn.picturesTaken);
	}
}
