package com.brararia.stubs;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the camera device, which is not rebuilt here. It extends Robolectric's shadow
 * camera: one back camera with autofocus and a 480p video profile, which offers a horizontal
 * view angle, flash, white balance, scene, colour effect, exposure, zoom and focus-area
 * parameters besides the shadow's preview and picture sizes. It focuses at once and delivers a JPEG of the picture size, both on the main
 * thread, as a device calls back later. Setting available to false makes open fail, as on a
 * device without a camera; reject(key, value) makes setParameters fail for that value, as a
 * faulty device does.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

	public static boolean available = true;

	/** The camera opened last, for the host to report on. */
	public static Camera lastOpened;

	/** How many pictures were taken. */
	public static int picturesTaken;

	@RealObject
	private Camera camera;

	private static final Map<String, String> rejected = new HashMap<String, String>();

	private static final String[][] OFFERED = {
		{ "horizontal-view-angle", "54.8" }, { "vertical-view-angle", "42.5" },
		{ "flash-mode", "auto" }, { "flash-mode-values", "auto,off,on" },
		{ "whitebalance", "auto" },
		{ "whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight" },
		{ "scene-mode", "auto" }, { "scene-mode-values", "auto,night,portrait,landscape" },
		{ "effect", "none" }, { "effect-values", "none,mono,negative,sepia" },
		{ "exposure-compensation", "0" }, { "min-exposure-compensation", "-2" },
		{ "max-exposure-compensation", "2" }, { "exposure-compensation-step", "1.0" },
		{ "zoom-supported", "true" }, { "zoom", "0" }, { "max-zoom", "3" },
		{ "zoom-ratios", "100,150,200,300" },
		{ "focus-mode", "auto" }, { "focus-mode-values", "auto,fixed" },
		{ "max-num-focus-areas", "1" }, { "max-num-metering-areas", "1" },
		{ "picture-size-values", "640x480,1280x720,1280x960" },
	};

	/** Makes setParameters fail while the parameters hold this value. */
	public static void reject(String key, String value) {
		rejected.put(key, value);
	}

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
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		addCameraInfo(cameraId, info);
		ShadowCamcorderProfile.addProfile(cameraId, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile
				.createProfile(0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		Camera camera = ShadowCamera.open(cameraId);
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.get("horizontal-view-angle") == null) {
			for (String[] offered : OFFERED) {
				parameters.set(offered[0], offered[1]);
			}
			camera.setParameters(parameters);
		}
		lastOpened = camera;
		return camera;
	}

	/** Undoes nocamera, reject and the counts, for the next test. */
	public static void reset() {
		clearCameraInfo();
		available = true;
		rejected.clear();
		picturesTaken = 0;
		lastOpened = null;
	}

	/** The device keeps its own parameters: callers get and give copies. */
	private Camera.Parameters copy(Camera.Parameters parameters) {
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, camera));
		copy.unflatten(parameters.flatten());
		return copy;
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		return copy(super.getParameters());
	}

	@Implementation
	@Override
	protected void setParameters(Camera.Parameters parameters) {
		for (Map.Entry<String, String> entry : rejected.entrySet()) {
			if (entry.getValue().equals(parameters.get(entry.getKey()))) {
				throw new RuntimeException("setParameters failed");
			}
		}
		super.setParameters(copy(parameters));
	}

	@Implementation
	@Override
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Focus always succeeds here; on a device the autofocus callback can report
				// failure with false.
				callback.onAutoFocus(true, camera);
			}
		});
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
		// The raw callback is never called here, while Android's Camera calls it, with null data
		// when no raw callback buffer is available; the JPEG here is one flat colour.
		stopPreview();
		Camera.Size size = getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(90, 140, 200));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		final byte[] data = out.toByteArray();
		picturesTaken++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(data, camera);
				}
			}
		});
	}
}
