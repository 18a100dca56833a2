package com.brararia.perfectshot;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brararia.stubs.LicensingServiceStandIn;
import com.brararia.stubs.RecordingGL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the camera screen as the device would: the preview's surface is created, the renderers
 * load on their thread and the GL view's frames are drawn with the recording GL.
 */
final class CameraScreen {

	final ActivityController<PerfectShotActivity> controller;

	final PerfectShotActivity activity;

	final RecordingGL gl = new RecordingGL();

	/**
	 * The GL view last given onSurfaceCreated; a different view from getOverlay means a fresh
	 * surface has to be announced.
	 */
	private GLSurfaceView surface;

	CameraScreen() {
		LicensingServiceStandIn.install(RuntimeEnvironment.getApplication());
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		controller = Robolectric.buildActivity(PerfectShotActivity.class).setup();
		activity = controller.get();
		settle();
	}

	/** Gives the preview its surface and waits until the menu is built and the licence answered. */
	void settle() {
		createSurfaces(activity.getWindow().getDecorView());
		// Up to 500 waits of 20 ms, about 10 seconds, with the main looper run between them so
		// work posted from the loading thread lands.
		for (int i = 0; i < 500 && activity.camera.getEngine() == null; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
		// Two frames around an idle, so what the first frame posts is run and then drawn.
		frame();
		idle();
		frame();
	}

	static void idle() {
		// Advances the main looper by 600 ms, running everything that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}

	void frame() {
		GLSurfaceView.Renderer renderer = activity.camera.getRenderView();
		if (surface != activity.camera.getOverlay().getGLView()) {
			View view = activity.getWindow().getDecorView();
			renderer.onSurfaceCreated(gl.gl, null);
			// The surface takes the decor view's size.
			renderer.onSurfaceChanged(gl.gl, view.getWidth(), view.getHeight());
			surface = activity.camera.getOverlay().getGLView();
		}
		renderer.onDrawFrame(gl.gl);
	}

	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) {
			for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(view))
					.getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(((SurfaceView) view).getHolder());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** A tap at a screen point in pixels. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled once it has been
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.camera.getOverlay().getGLView().dispatchTouchEvent(event);
		event.recycle();
		idle();
		frame();
	}
}
