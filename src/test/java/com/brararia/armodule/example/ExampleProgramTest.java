/*
 * Runs the sample screens end to end under Robolectric, with CameraStandIn as the camera and
 * shadow sensors as input. It covers the list that opens each sample, the AR sample's preview, GL
 * overlay and sensor-driven view matrix across pause and resume, the AR sample without a camera,
 * and the preview sample keeping its parameters through a pause. createSurfaces stands in for the
 * device attaching surfaces. The GL renderer is called directly with RecordingGL so the loaded
 * modelview matrix can be read.
 */
package com.brararia.armodule.example;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brararia.armodule.ArModuleView;
import com.brararia.armodule.ViewIds;
import com.brararia.stubs.CameraStandIn;
import com.brararia.stubs.RecordingGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class ExampleProgramTest {

	@After
	public void restoreCamera() {
		// CameraStandIn keeps static state across tests, so it is put back after each one.
		CameraStandIn.reset();
	}

	/** Does what the device does when a preview view is attached: it gets its surface. */
	static void createSurfaces(ViewGroup container) {
		for (int i = 0; i < container.getChildCount(); i++) {
			// GLSurfaceView is a SurfaceView too but is left out; its renderer is driven by hand
			// in the tests.
			if (container.getChildAt(i) instanceof SurfaceView
					&& !(container.getChildAt(i) instanceof GLSurfaceView)) {
				SurfaceView view = (SurfaceView) container.getChildAt(i);
				for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(view))
						.getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(view.getHolder());
				}
			}
		}
	}

	private static ViewGroup container(Activity activity) {
		return (ViewGroup) activity.findViewById(ViewIds.containerId);
	}

	private static CameraStandIn lastCamera() {
		return (CameraStandIn) Shadow.extract(CameraStandIn.lastOpened);
	}

	@Test
	public void listShowsBothExamplesAndEachRowOpensIt() {
		ExampleActivity list = Robolectric.setupActivity(ExampleActivity.class);
		ListView view = list.getListView();
		assertEquals(2, view.getAdapter().getCount());
		assertEquals("AR example", ((TextView) view.getAdapter().getView(0, null, view)).getText());
		assertEquals("Camera Preview example", ((TextView) view.getAdapter().getView(1, null, view)).getText());

		// Each click queues one start intent and getNextStartedActivity takes it off, so the
		// second check sees only row 1's intent.
		view.performItemClick(null, 0, 0);
		assertEquals(ARSkeletonActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		view.performItemClick(null, 1, 1);
		assertEquals(CameraPreviewSkeletonActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void arExampleShowsPreviewAndOverlayWhoseViewFollowsTheSensor() {
		ActivityController<ARSkeletonActivity> controller = Robolectric.buildActivity(ARSkeletonActivity.class);
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The sensors are added to the shadow manager before setup, because setup runs the
		// activity's create, start and resume.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		ARSkeletonActivity activity = controller.setup().get();

		ViewGroup container = container(activity);
		// Two children, with the GL overlay on top at index 1.
		assertEquals(2, container.getChildCount());
		assertTrue(container.getChildAt(1) instanceof GLSurfaceView);
		createSurfaces(container);
		assertTrue(lastCamera().isPreviewing());
		assertEquals(1, shadowSensors.getListeners().size());

		// a rotation of about 74 degrees round x: x = 0.6, w = 0.8
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
				.setValues(new float[] { 0.6f, 0f, 0f }).setTimestamp(5000L).build());
		// arModule is a private field, so it is read by reflection.
		ArModuleView module = ReflectionHelpers.getField(activity, "arModule");
		RecordingGL gl = new RecordingGL();
		// The GL thread's calls are made on the test thread with a 480x800 surface; one frame
		// loads the view matrix built from the last sensor event.
		module.getRenderView().onSurfaceCreated(gl.gl, null);
		module.getRenderView().onSurfaceChanged(gl.gl, 480, 800);
		module.getRenderView().onDrawFrame(gl.gl);
		// For x = 0.6 and w = 0.8 the turn has cos 1 − 2·0.36 = 0.28 and sin 2·0.6·0.8 = 0.96. The
		// modelview holds these at indices 5, 6 and 9, with the minus sign on 6.
		float[] view = gl.loadedMatrix(GL10.GL_MODELVIEW);
		assertEquals(0.28f, view[5], 1e-4f);
		assertEquals(-0.96f, view[6], 1e-4f);
		assertEquals(0.96f, view[9], 1e-4f);

		// Pause empties the container, releases the camera and drops the sensor listener. Resume
		// brings back both views, and they need their surfaces again before the camera previews.
		controller.pause();
		assertEquals(0, container.getChildCount());
		assertTrue(lastCamera().isReleased());
		assertEquals(0, shadowSensors.getListeners().size());

		controller.resume();
		assertEquals(2, container.getChildCount());
		createSurfaces(container);
		assertTrue(lastCamera().isPreviewing());
		assertEquals(1, shadowSensors.getListeners().size());
	}

	@Test
	public void arExampleStaysOpenWithoutCamera() {
		// Set before setup so the first open already fails; the activity stays up with an empty
		// container.
		CameraStandIn.available = false;
		ActivityController<ARSkeletonActivity> controller = Robolectric.buildActivity(ARSkeletonActivity.class).setup();
		assertFalse(controller.get().isFinishing());
		assertEquals(0, container(controller.get()).getChildCount());
	}

	@Test
	public void previewExampleShowsSizedPreviewAndRestoresParametersAfterPause() {
		ActivityController<CameraPreviewSkeletonActivity> controller =
				Robolectric.buildActivity(CameraPreviewSkeletonActivity.class).setup();
		ViewGroup container = container(controller.get());
		assertEquals(1, container.getChildCount());
		createSurfaces(container);
		Camera camera = CameraStandIn.lastOpened;
		assertTrue(lastCamera().isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The chosen size must be one the camera offers; the message names it if not.
		assertTrue(size.width + "x" + size.height,
				camera.getParameters().getSupportedPreviewSizes().contains(size));

		Camera.Parameters parameters = camera.getParameters();
		// Zoom 3 is set on this screen's camera before pausing, and another client then sets 0.
		// After resume the zoom reads 3 again, so the screen puts back its own parameters and does
		// not take the camera's current ones.
		parameters.set("zoom", "3");
		camera.setParameters(parameters);
		controller.pause();
		assertEquals(0, container.getChildCount());

		// something else changes the camera while this screen is paused
		Camera other = Camera.open(0);
		Camera.Parameters changed = other.getParameters();
		changed.set("zoom", "0");
		other.setParameters(changed);
		other.release();

		controller.resume();
		createSurfaces(container);
		assertEquals("3", CameraStandIn.lastOpened.getParameters().get("zoom"));
	}
}
