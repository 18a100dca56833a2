package com.brararia.armodule.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SurfaceView subclass for encapsulation of the camera preview. This class is
 * responsible for start and stop of the preview.
 * 
 */
public final class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;

	private Camera camera;

	private HashMap features = new HashMap();

	private boolean previewing;

	private boolean featuresChanged;

	CameraCallback listener;

	/**
	 * The callback gets onStart before each restart and onStop once surface creation has started
	 * the preview, and on the first frame.
	 */
	public CameraPreview(Context context, CameraCallback listener) {
		super(context);

		this.listener = listener;

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		// Push buffers are the surface type the camera preview needs on older platforms.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Returns whether the preview started.
	 */
	private boolean restartPreview(SurfaceHolder holder) {
		try {
			// stopPreview may fail when no preview is running, so the failure is ignored and the
			// restart continues.
			camera.stopPreview();
		} catch (Exception e) {
		}

		Camera.Parameters p = null;
		for (Iterator i = features.values().iterator(); i.hasNext();) {
			PreviewFeature feature = (PreviewFeature) i.next();
			// Parameters are fetched only if at least one feature is queued, so with none the
			// camera's parameters are left alone.
			if (p == null) {
				p = camera.getParameters();
			}
			feature.applyTo(camera, p);
		}
		// only set parameters if anything has changed
		if (p != null) {
			try {
				camera.setParameters(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The callback runs after the features are set and before the preview display is attached.
		if (listener != null) {
			listener.onStart();
		}
		boolean started = false;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			started = true;
		} catch (Exception e) {
		}
		featuresChanged = false;
		return started;
	}

	/**
	 * Exposes whether the preview was started or not
	 */
	public final boolean isPreviewing() {
		return this.previewing;
	}

	/**
	 * Exposes the underlying camera.
	 */
	public final Camera getCamera() {
		return this.camera;
	}

	/**
	 * Sets the camera used for the preview.
	 * 
	 * @param camera
	 */
	public final void setCamera(Camera camera) {
		this.camera = camera;
	}

	/**
	 * Allows preview features to be configured.
	 * 
	 * @param feature
	 */
	public final void addFeature(PreviewFeature feature) {
		// Keyed by class name, so a second feature of the same class replaces the first.
		String name = feature.getClass().getName();
		if (features == null) {
			features = new HashMap();
		}
		features.put(name, feature);
		featuresChanged = true;
	}

	public final void release() {
		// Does nothing without a camera, so calling it twice is harmless.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// We also need to null out camera so we don't attempt to use it
			// later on
			camera = null;
			previewing = false;
		}
	}

	/**
	 * setCamera must have been called first.
	 */
	public final void startPreview() throws IOException {
		camera.setPreviewDisplay(holder);
		camera.startPreview();
		previewing = true;
	}

	public final void clearFeatures() {
		features.clear();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		// Skips the restart when there is no surface yet, or when the preview is running and no
		// feature was added since the last restart.
		if (holder.getSurface() == null || ((previewing && !featuresChanged))) {
			// preview surface does not exist or the preview does not require
			// changes to features
			return;
		}
		previewing = restartPreview(holder);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, tell the camera where to draw.
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				// The one-shot callback makes the first frame reach the listener.
				camera.setOneShotPreviewCallback(new PreviewCallbackAdapter(
						this));
				previewing = restartPreview(holder);
				if (previewing && listener != null) {
					listener.onStop();
				}
			}
		} catch (IOException e) {
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so release the camera.
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}
}
