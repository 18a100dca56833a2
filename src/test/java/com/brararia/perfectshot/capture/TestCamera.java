package com.brararia.perfectshot.capture;

import android.content.Context;
import android.widget.FrameLayout;

import com.brararia.armodule.camera.CameraCallback;
import com.brararia.armodule.camera.CameraPreview;
import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.armodule.camera.PreviewFactory;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.stubs.CameraStandIn;

/**
 * The camera controller as the camera screen prepares it, on the camera stand-in (the test needs
 * @Config(shadows = CameraStandIn.class)).
 */
final class TestCamera {

	private TestCamera() {
	}

	static CameraController prepare(Context context) throws CameraUnavailableException {
		// Zeroed here because picturesTaken is static and the tests assert absolute counts.
		CameraStandIn.picturesTaken = 0;
		CameraController camera = new CameraController(context, new FrameLayout(context), 480, 800, 1f, true,
				new PreviewFactory() {
					@Override
					public CameraPreview createPreview(Context context, CameraCallback callback) {
						return new CameraPreview(context, callback);
					}
				});
		camera.prepareCamera(null);
		return camera;
	}
}
