/*
 * Builds a PerfectShotController on a bare activity and runs start, startPreview and stop twice.
 * It then counts the FocusMode objects among the sensor's private listeners. Exactly one must
 * remain, so a restart must not leave the earlier gesture handler registered beside a new one.
 */
package com.brararia.perfectshot;

import android.app.Activity;
import android.widget.FrameLayout;

import com.brararia.perfectshot.capture.FocusMode;
import com.brararia.stubs.CameraStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class PerfectShotControllerTest {

	@Test
	public void aRestartedPreviewLeavesOneGestureHandlerOnTheSensor() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		PerfectShotController camera = new PerfectShotController();
		camera.initialize(activity, layout, 480, 800, 1f, true);
		camera.initCamera();
		// Two rounds are needed, since a handler left behind by the first start would show up as a
		// second one.
		for (int start = 0; start < 2; start++) {
			camera.start();
			camera.startPreview();
			camera.stop();
		}

		int handlers = 0;
		// Only FocusMode listeners are counted; any other listener on the sensor is ignored.
		for (Object listener : (List<?>) ReflectionHelpers.getField(camera.getSensor(), "listeners")) {
			if (listener instanceof FocusMode) {
				handlers++;
			}
		}
		assertEquals(1, handlers);
	}
}
