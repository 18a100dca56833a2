/*
 * Supplies the device behaviour that scripted sessions need from Robolectric: an activity stack
 * whose top is the current screen, surface callbacks for plain SurfaceViews, injected sensor
 * events, and direct rendering on a RecordingGL. runActions is the main loop. It syncs surfaces
 * and prints describe, then for each action from Start it calls act, syncs surfaces again and
 * prints describe. Subclasses must launch an activity before runActions, because current and
 * describe read the stack top. Subclass act methods fall back to this one for the shared actions,
 * and it returns false for unknown ones.
 */
package com.brararia.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brararia.stubs.CameraStandIn;
import com.brararia.stubs.RecordingGL;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of the device that Robolectric leaves out: it keeps the activity stack, creates and
 * destroys the surfaces of attached SurfaceViews, delivers sensor readings and drives a GL
 * renderer with the recording GL stand-in. Subclasses start a program and say what it shows.
 */
abstract class Host {

	/**
	 * The top is the visible activity; launch pushes, and back pops. On an empty stack peek gives
	 * null, so current throws a NullPointerException.
	 */
	protected final Deque<ActivityController<? extends Activity>> stack =
			new ArrayDeque<ActivityController<? extends Activity>>();

	/**
	 * SurfaceViews that were given a surface at the last updateSurfaces; the next scan is compared
	 * against this set to decide which views get created or destroyed callbacks.
	 */
	private final Set<SurfaceView> surfaces = new HashSet<SurfaceView>();

	/**
	 * Replaced whenever drawFrame switches to a different view, so modelView only reflects the
	 * renderer driven most recently.
	 */
	protected RecordingGL gl;

	/**
	 * The view whose renderer has already been told about surface creation and size; it is
	 * compared by identity.
	 */
	private GLSurfaceView driven;

	protected final Activity current() {
		return stack.peek().get();
	}

	protected final void launch(Class<? extends Activity> type, Intent intent) {
		if (!stack.isEmpty()) {
			// The old top is paused and stopped but not destroyed, so back can later restart and
			// resume it.
			stack.peek().pause().stop();
		}
		// setup runs create, start, postCreate, resume and visible, so the new activity is already
		// resumed when this returns.
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	@SuppressWarnings("unchecked")
	protected static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Only explicit intents work here, because the class name comes from the component. A
			// class that cannot be loaded becomes an IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected final void addSensors() {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Activity.SENSOR_SERVICE));
		for (int type : new int[] { Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR,
				Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
			sensors.addSensor(ShadowSensor.newInstance(type));
		}
	}

	/** Runs one action; returns false for one this host does not know. */
	protected boolean act(String[] action) {
		String name = action[0];
		if (name.equals("pause")) {
			stack.peek().pause();
		} else if (name.equals("resume")) {
			stack.peek().resume();
		} else if (name.equals("back")) {
			// The top activity is destroyed, and the one below is brought back with restart and
			// resume, mirroring the pause and stop done by launch.
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.peek().restart().resume();
			}
		} else if (name.equals("nocamera")) {
			CameraStandIn.available = false;
		} else if (name.equals("sensor")) {
			// Words after the sensor name become the event values, so "sensor rotation 0 0 1"
			// sends [0, 0, 1] to rotation vector listeners.
			sense(sensorType(action[1]), Arrays.copyOfRange(action, 2, action.length));
		} else if (name.equals("wait")) {
			ShadowLooper.idleMainLooper(Long.parseLong(action[1]), java.util.concurrent.TimeUnit.MILLISECONDS);
		} else {
			return false;
		}
		return true;
	}

	private static int sensorType(String name) {
		if (name.equals("rotation")) {
			return Sensor.TYPE_ROTATION_VECTOR;
		}
		// Any name other than rotation or magnetic maps to the accelerometer, and the gyroscope is
		// unreachable from here.
		return name.equals("magnetic") ? Sensor.TYPE_MAGNETIC_FIELD : Sensor.TYPE_ACCELEROMETER;
	}

	protected final void sense(int type, String[] numbers) {
		float[] values = new float[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			values[i] = Float.parseFloat(numbers[i]);
		}
		SensorManager manager = (SensorManager) current().getSystemService(Activity.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(type);
		// Every listener registered for this sensor gets the event, timestamped with
		// System.nanoTime.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build(), sensor);
	}

	/** Gives new attached SurfaceViews their surface and takes it from removed ones. */
	protected final void updateSurfaces() {
		// Pending main-looper tasks run first, so views that posted work attaches are already in
		// the window when the scan runs.
		ShadowLooper.idleMainLooper();
		Set<SurfaceView> now = new HashSet<SurfaceView>();
		if (!stack.isEmpty()) {
			collect(current().getWindow().getDecorView(), now);
		}
		// Views no longer in the window hear surfaceDestroyed before new views hear
		// surfaceCreated.
		for (SurfaceView view : surfaces) {
			if (!now.contains(view)) {
				for (SurfaceHolder.Callback c : holder(view).getCallbacks()) {
					c.surfaceDestroyed(view.getHolder());
				}
			}
		}
		for (SurfaceView view : now) {
			if (!surfaces.contains(view)) {
				for (SurfaceHolder.Callback c : holder(view).getCallbacks()) {
					c.surfaceCreated(view.getHolder());
					// Each new view gets created and then changed, with OPAQUE format and its
					// current laid-out size; a view that has not been laid out reports 0x0.
					c.surfaceChanged(view.getHolder(), PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
				}
			}
		}
		// The set is replaced by the scan, so a view that stays attached gets no further
		// callbacks, even if it has been resized.
		surfaces.clear();
		surfaces.addAll(now);
	}

	private static ShadowSurfaceView.FakeSurfaceHolder holder(SurfaceView view) {
		return ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
	}

	private static void collect(View view, Set<SurfaceView> into) {
		// A GLSurfaceView's surface belongs to its GL thread, which the host replaces by drawFrame.
		if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) {
			into.add((SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	/** Draws one frame of the view with its renderer, creating its surface first when it is new. */
	protected final void drawFrame(GLSurfaceView view, GLSurfaceView.Renderer renderer, int width, int height) {
		// Switching to another view starts a fresh RecordingGL and repeats the created and changed
		// calls, passing a null config. The same view only draws.
		if (view != driven) {
			gl = new RecordingGL();
			renderer.onSurfaceCreated(gl.gl, null);
			renderer.onSurfaceChanged(gl.gl, width, height);
			driven = view;
		}
		renderer.onDrawFrame(gl.gl);
	}

	protected static String matrix(float[] m) {
		if (m == null) {
			return "none";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// Prints rows of four values, such as [1.00 0.00 0.00 0.00 | 0.00 1.00 ...]. The array
			// must have at least 16 entries.
			text.append(i % 4 == 0 ? (i == 0 ? "[" : " | ") : " ").append(String.format("%.2f", m[i]));
		}
		return text.append(']').toString();
	}

	protected static String camera() {
		// Reports on the last camera that CameraStandIn opened, even after it has been released.
		Camera camera = CameraStandIn.lastOpened;
		if (camera == null) {
			return "camera: never opened";
		}
		CameraStandIn shadow = (CameraStandIn) Shadow.extract(camera);
		if (shadow.isReleased()) {
			return "camera: released";
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		return "camera: " + (shadow.isPreviewing() ? "previewing " : "open, not previewing ")
				+ size.width + "x" + size.height + ", display orientation " + shadow.getDisplayOrientation()
				+ ", flash " + parameters.getFlashMode();
	}

	protected final String sensors() {
		SensorManager manager = (SensorManager) current().getSystemService(Activity.SENSOR_SERVICE);
		return "sensor listeners: " + shadowOf(manager).getListeners().size();
	}

	protected final float[] modelView() {
		return gl == null ? null : gl.loadedMatrix(GL10.GL_MODELVIEW);
	}

	/** Runs every action, printing what the user sees after the start and after each. */
	protected final void runActions() {
		updateSurfaces();
		System.out.println("> start");
		System.out.println(describe());
		for (String[] action : Start.actions()) {
			System.out.println("> " + String.join(" ", action));
			// An unknown action prints a note and skips both the surface sync and describe.
			if (!act(action)) {
				System.out.println("unknown action");
				continue;
			}
			updateSurfaces();
			System.out.println(describe());
		}
	}

	protected abstract String describe();
}
