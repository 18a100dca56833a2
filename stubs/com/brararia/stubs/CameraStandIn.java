package com.brararia.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device, which is not rebuilt here. It extends Robolectric's shadow
 * camera: one back camera, which offers a horizontal view angle besides the shadow's preview and
 * picture sizes. Setting available to false makes open fail, as on a device without a camera.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

	public static boolean available = true;

	/** The camera opened last, for the host to report on. */
	public static Camera lastOpened;

	@Implementation
	protected static int getNumberOfCameras() {
		return available ? 1 : 0;
	}

	@Implementation
	protected static Camera open() {
		return open(0);
	}

	@Implementation
	protected static Camera open(int cameraId) {
		if (!available) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		Camera camera = ShadowCamera.open(cameraId);
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.get("horizontal-view-angle") == null) {
			parameters.set("horizontal-view-angle", "54.8");
			parameters.set("vertical-view-angle", "42.5");
			camera.setParameters(parameters);
		}
		lastOpened = camera;
		return camera;
	}
}
