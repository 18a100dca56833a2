/*
 * Adds photo capture, video recording, autofocus and per-setting camera parameters to the base
 * preview controller. isParametersSupported builds each setting from the camera's Parameters.
 * Settings report changes to onSettingChanged, which applies them through applyParameter; a failed
 * apply schedules a preview restart. While recording, colour effect and white balance changes are
 * instead deferred 300 ms through PostTask. A UI shot runs startFocusAndCapture, then autoFocus,
 * takePicture and onPictureTaken, which queues the picture on a SaveHandler whose results come
 * back through onMediaReady to the CaptureListener; takingPicture, focusBusy and the saver's idle
 * state decide whether a new shot may start.
 */
package com.brararia.perfectshot.capture2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.armodule.camera.PreviewFactory;
import com.brararia.armodule.camera.PreviewFailedException;
import com.brararia.armodule.camera.PreviewFeature;
import com.brararia.armodule.camera.PreviewReadyListener;
import com.brararia.armodule.camera.ViewBounds;
import com.brararia.core.io.FileUtils;
import com.brararia.perfectshot.PlatformHolder;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.camerasettings.BaseSetting;
import com.brararia.perfectshot.camerasettings.BasicVideoQualitySetting;
import com.brararia.perfectshot.camerasettings.ColorEffectSetting;
import com.brararia.perfectshot.camerasettings.ExposureCompSetting;
import com.brararia.perfectshot.camerasettings.FlashModeSetting;
import com.brararia.perfectshot.camerasettings.PictureSizeSetting;
import com.brararia.perfectshot.camerasettings.ProfiledVideoQualitySetting;
import com.brararia.perfectshot.camerasettings.SceneModeSetting;
import com.brararia.perfectshot.camerasettings.SettingListener;
import com.brararia.perfectshot.camerasettings.VideoQualitySetting;
import com.brararia.perfectshot.camerasettings.WhiteBalanceSetting;
import com.brararia.perfectshot.camerasettings.ZoomSetting;
import com.brararia.perfectshot.capture.ModeController;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/** Full feature camera preview manager. */
@SuppressLint("NewApi")
public final class CameraController extends
		com.brararia.armodule.camera.CameraController implements PictureCallback,
		SettingListener, MediaListener {
	
	/**
	 * Indices accepted by getOption; 5 has no case, so it returns null like any other unmatched
	 * index.
	 */
	private static final int ITEM_PICTURE_SIZE = 0;
	private static final int ITEM_WHITE_BALANCE = 1;

	private static final int ITEM_FLASH_MODE = 2;
	private static final int ITEM_COLOR_EFFECT = 3;
	private static final int ITEM_EXPOSURE = 4;
	private static final int ITEM_SCENE_MODE = 6;
	public static final int ITEM_ZOOM = 7;
	private static final int ITEM_VIDEO_PROFILE = 8;
	/**
	 * Multiplies the 88-unit bar height in createBounds and updateMargins, e.g. scale 2 gives a
	 * 176 px bar.
	 */
	private float scale;
	
	/**
	 * Set only on API 14 and above in isParametersSupported; below that they stay false and both
	 * area holders stay null.
	 */
	private boolean meteringSupported, focusAreaSupported, faceDetectionSupported;
	private FocusArea focusAreaHolder;
	private MeteringArea meteringArea;
	
	private ZoomSetting zoomOption;
	private VideoQualitySetting profileOption;
	private PictureSizeSetting pictureSizeOption;
	private ColorEffectSetting colorEffectOption;
	private FlashModeSetting flashOptions;
	private SceneModeSetting sceneOptions;
	private ExposureCompSetting exposureOption;
	private WhiteBalanceSetting whiteBalanceOption;
	
	private boolean recording;
	private File videoFile;
	private MediaRecorder recorder;
	protected boolean focusLocked;
	private int captureCount;
	private ZoomListener zoomListener;
	private AutoFocusWaiter focusCallback;
	/**
	 * The one setting whose apply is deferred while recording, applied by ApplyParamsRunnable or
	 * by the next different onSettingChanged.
	 */
	PreviewFeature pendingParameters;
	private PictureFactory pictureFactory;
	private ModeController modeController;
	private int orientation;
	private boolean pictureEnabled;
	/**
	 * Non-null while a preview restart is scheduled; applyParameter shows the recovery toast only
	 * when it is null, and RetryTask clears it.
	 */
	Timer retryTimer;
	private SaveHandler saver;
	/**
	 * True from startFocusAndCapture until onPictureTaken, a failed takePicture or pausePreview;
	 * while set, area updates are not sent and refocus is ignored.
	 */
	private boolean takingPicture = false;
	protected long lastCaptureMillis;
	/**
	 * True while an autofocus is pending; FocusWaiterCallback clears it when focus ends or times
	 * out.
	 */
	boolean focusBusy;
	private Timer pendingTimer;
	protected long lastCaptureTime;
	CaptureListener captureListener;
	/**
	 * Bound to the constructing thread's looper; shutter notices and deferred parameter applies
	 * are posted here.
	 */
	Handler handler = new Handler();
	FocusListener focusListener;
	
	public CameraController(Context context, FrameLayout parent,
			int width, int height, float scale, boolean portraitSurface, PreviewFactory factory) {
		super(context, parent, width, height, portraitSurface, factory);
		// SaveHandler is itself a Handler, so it is also bound to this thread, and its results
		// reach onMediaReady here.
		saver = new SaveHandler(context);
		saver.setListener(this);
		this.scale = scale;
	}
	
	/*package*/ boolean takePicture () {
		// focusListener hears about the shot before the shutter. onShutter is posted, so it runs
		// after takePicture returns. Any exception or a missing camera yields false and ends the
		// capture.
		try {
			// Stamped before the camera check, so failed attempts also update it.
			lastCaptureMillis = System.currentTimeMillis();
			if (surface != null && surface.getCamera() != null) {
				if (focusListener != null) {
					focusListener.onFocusDone();
				}
				// Only the JPEG callback is given, so the shot's result arrives in onPictureTaken.
				surface.getCamera().takePicture(null, null, null, this);
				if (captureListener != null) {
					handler.post(new NotifyTask(this));
				}
				return true;
			}
		} catch (Exception e) {
			PlatformHolder.trace();
		}
		// Clearing the flag makes canCapture true again after a failed shot.
		takingPicture = false;
		return false;
	}
	
	/**
	 * Requires a non-null surface; lock takes the camera back after prepareRecorder's unlock.
	 */
	private void releaseRecorder () {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			surface.getCamera().lock();
		}
	}
	
	private void autoFocus (final AutoFocusCallback callback) {
		// A request made while focus is pending joins the current waiter, so every caller gets
		// that one result.
		if (focusBusy) {
			focusCallback.addCallback(callback);
		} else {
			focusBusy = true;
			focusLocked = false;
			// A fresh waiter per round; its 5 s timeout reports failure if the camera never
			// answers, even when no camera was there to ask.
			focusCallback = new FocusWaiterCallback(this);
			focusCallback.startTimeout();
			if (callback != null) {
				focusCallback.addCallback(callback);
			}
			if (surface != null && surface.getCamera() != null) {
				try {
					surface.getCamera().autoFocus(focusCallback);
				} catch (Exception e) {
					PlatformHolder.trace();
				}
			}
		}
	}
	
	/*package*/ void applyParameter (PreviewFeature feature) {
		String error = feature.getDescription();
		try {
			applyPreviewFeature(feature);
		} catch (Exception e) {
			PlatformHolder.trace();
			String message = "set camera parameter failed " + error;
			// Repeated failures replace the timer, so the restart runs once, 500 ms after the last
			// failure.
			if (retryTimer != null) retryTimer.cancel();
			else Toast.makeText(context, "Camera failure, trying to recover...", Toast.LENGTH_SHORT).show();
			retryTimer = new Timer();
			retryTimer.schedule(new RetryTask(this), 500);
			return;
		}
		// The zoom listener hears only about a zoom setting that was applied without error.
		if (feature == zoomOption && zoomListener != null) {
			zoomListener.onZoomChanged(zoomOption.getZoomFactor());
		}
	}
	
	/**
	 * Unlock and setCamera come before the sources, and the sources before setProfile, as
	 * MediaRecorder's state order requires. The file name is the ISO date, an underscore, then
	 * hour, minute and second, with an .mp4 extension.
	 */
	private boolean prepareRecorder () {
		boolean result = true;
		recorder = new MediaRecorder();
	    surface.getCamera().unlock();
	    recorder.setCamera(surface.getCamera());
	    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    recorder.setProfile(profileOption.getCamcorderProfile());
	    FileUtils.ensureDirectory(StorageSettings.getStorageDir() + "/PerfectShot/");
	    videoFile = new File(StorageSettings.getStorageDir() + "/PerfectShot/",
	    		String.format("%1$tF_%1$tH%1$tM%1$tS.mp4", System.currentTimeMillis()));
	    recorder.setOutputFile(videoFile.toString());
	    recorder.setPreviewDisplay(surface.getHolder().getSurface());
	    try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			// Either failure releases the recorder and relocks the camera before returning false.
			releaseRecorder();
			result = false;
		} catch (IOException e) {
			releaseRecorder();
			result = false;
		}
	    return result;
	}
	
	public boolean isMeteringSupported() {
		return meteringSupported;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			// Exposure is re-applied after the base stop; a failure here is ignored.
			applyPreviewFeature(exposureOption);
		} catch (PreviewFailedException e) { /* ignore */ }
	}
	
	public void setOrientation (int orientation) {
		this.orientation = orientation;
	}
	
	public void setFocusArea (Rect rect) {
		if (focusAreaSupported) {
			focusAreaHolder.setRect(rect);
			// The rect is stored even during a capture, but only sent to the camera when no
			// picture is being taken.
			if (!takingPicture) {
				try {
					applyPreviewFeature(focusAreaHolder);
				} catch (Exception e) { /* ignore */ }
			}
		}
	}
	
	/**
	 * A different pending setting is applied at once so it is not lost. During recording, colour
	 * effect and white balance restart a 300 ms timer, so a burst applies only its last value,
	 * e.g. three changes 100 ms apart apply once, 300 ms after the third. Everything else applies
	 * at once.
	 */
	@Override
	public void onSettingChanged (PreviewFeature feature) {
		if (pendingParameters != null && pendingParameters != feature) {
			applyParameter(pendingParameters);
			pendingParameters = null;
		}
		if (recording && (feature instanceof ColorEffectSetting
					|| feature instanceof WhiteBalanceSetting)) {
			pendingParameters = feature;
			if (pendingTimer != null) {
				pendingTimer.cancel();
			}
			pendingTimer = new Timer();
			pendingTimer.schedule(new PostTask(this), 300);
		} else {
			applyParameter(feature);
		}
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public void refocus() {
		if (!takingPicture) {
			autoFocus(null);
		}
	}
	
	/**
	 * Returns null for any index without a case.
	 */
	public BaseSetting getOption(int item) {
		BaseSetting option = null;
		switch (item) {
			case ITEM_PICTURE_SIZE:
				option = pictureSizeOption;
				break;
			case ITEM_WHITE_BALANCE:
				option = whiteBalanceOption;
				break;
			case ITEM_FLASH_MODE:
				option = flashOptions;
				break;
			case ITEM_COLOR_EFFECT:
				option = colorEffectOption;
				break;
			case ITEM_EXPOSURE:
				option = exposureOption;
				break;
			case ITEM_SCENE_MODE:
				option = sceneOptions;
				break;
			case ITEM_ZOOM:
				option = zoomOption;
				break;
			case ITEM_VIDEO_PROFILE:
				option = profileOption;
				break;
		}
		return option;
	}
	
	public void setMeteringArea (Rect rect) {
		if (meteringSupported) {
			meteringArea.setRect(rect);
			if (!takingPicture) {
				try {
					applyPreviewFeature(meteringArea);
				} catch (Exception e) { /* ignore */ }
			}
		}
	}
	
	/**
	 * The mode controller is rehosted after the base has prepared the camera.
	 */
	@Override
	public void prepareCamera(PreviewReadyListener listener) throws CameraUnavailableException {
		super.prepareCamera(listener);
		if (modeController != null) {
			modeController.setHost(this);
		}
	}
	
	public void setCaptureListener(CaptureListener listener) {
		captureListener = listener;
	}

	@Override
	public void onMediaReady(CapturedMedia media) {
		if (captureListener != null) {
			captureListener.onMediaReady(media);
		}
	}

	public void setFocusListener (FocusListener listener) {
		focusListener = listener;
	}

	public void setZoomListener (ZoomListener listener) {
		zoomListener = listener;
	}

	public void setPictureFactory(PictureFactory factory) {
		pictureFactory = factory;
	}
	
	/**
	 * The previous controller gets detach() before it is replaced. The new one is attached right
	 * away only if capture is already enabled.
	 */
	public void setModeController(ModeController mode) {
		// The previous controller is detached before being replaced; setHost waits for
		// enableCapture when capture is not yet enabled.
		if (modeController != null) modeController.detach();
		modeController = mode;
		if (pictureEnabled) {
			modeController.setHost(this);
		}
	}

	/**
	 * Each setting is built and loaded only once, from the first Parameters seen. The API 14 area
	 * flags and holders are rebuilt on every call, which drops any rect set earlier.
	 */
	@Override
	protected boolean isParametersSupported(Camera camera, Parameters parameters) {
		if (pictureSizeOption == null) {
			pictureSizeOption = new PictureSizeSetting(context, this,
					parameters.getSupportedPictureSizes());
			pictureSizeOption.load();
		}
		if (whiteBalanceOption == null) {
			whiteBalanceOption = new WhiteBalanceSetting(context, this,
					parameters.getSupportedWhiteBalance());
			whiteBalanceOption.load();
		}
		if (flashOptions == null) {
			flashOptions = new FlashModeSetting(context, this,
					parameters.getSupportedFlashModes());
			flashOptions.load();
		}
		if (colorEffectOption == null) {
			colorEffectOption = new ColorEffectSetting(context, this,
					parameters.getSupportedColorEffects());
			colorEffectOption.load();
		}
		if (sceneOptions == null) {
			sceneOptions = new SceneModeSetting(context, this,
					parameters.getSupportedSceneModes());
			sceneOptions.load();
		}
		if (exposureOption == null) {
			exposureOption = new ExposureCompSetting(context, this,
					parameters.getMinExposureCompensation(),
					parameters.getMaxExposureCompensation(),
					parameters.getExposureCompensationStep(),
					parameters.getExposureCompensation());
			exposureOption.load();
		}
		if (zoomOption == null) {
			int maxZoom = parameters.getMaxZoom();
			List<Integer> zoomRatios = parameters.getZoomRatios();
			parameters.getZoom();
			zoomOption = new ZoomSetting(context, this, maxZoom, zoomRatios);
			zoomOption.load();
		}
		if (profileOption == null) {
			// API 11 and above use the profile-based video quality setting.
			if (Build.VERSION.SDK_INT >= 11) {
				profileOption = new ProfiledVideoQualitySetting(context);
			} else {
				profileOption = new BasicVideoQualitySetting(context);
			}
		}
		if (Build.VERSION.SDK_INT >= 14) {
			// The assignment inside the condition both records support and decides whether a
			// holder exists.
			if (meteringSupported = parameters.getMaxNumMeteringAreas() > 0) {
				meteringArea = new MeteringArea();
			}
			if (focusAreaSupported = parameters.getMaxNumFocusAreas() > 0) {
				focusAreaHolder = new FocusArea();
			}
			faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
		}
		return super.isParametersSupported(camera, parameters);
	}

	/**
	 * Synchronized with onPictureTaken so the takingPicture check and set cannot interleave with
	 * its reset.
	 */
	public synchronized boolean startFocusAndCapture(boolean fromUi) {
		// Refused while a capture is underway or the saver thread is alive. takingPicture is
		// cleared in onPictureTaken, pausePreview or a failed takePicture. A capture from the UI
		// on an autofocus device waits for focus; otherwise it shoots at once.
		if (surface == null || takingPicture || !saver.isIdle())
			return false;
		// Set before focusing starts, so a second tap during focus is refused.
		takingPicture = true;
		if (fromUi && context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			lastCaptureTime = System.currentTimeMillis();
			autoFocus(new FocusCallbackAdapter(this));
			return true;
		}
		// Shots not from the UI, and devices without autofocus, shoot at once.
		return takePicture();
	}
	
	public final boolean canCapture() {
		return !takingPicture && saver.isIdle();
	}
	
	public final int getCaptureCount() {
		return captureCount;
	}

	public SaveHandler getSaver() {
		return saver;
	}
	
	public boolean isFocusAreaSupported() {
		return focusAreaSupported;
	}
	
	/**
	 * The capture count resets and the mode controller detaches. takingPicture is cleared so an
	 * interrupted shot does not block later ones.
	 */
	@Override
	public void pausePreview() {
		PlatformHolder.trace();
		int previousCount = captureCount;
		captureCount = 0;
		if (modeController != null) {
			modeController.detach();
		}
		takingPicture = false;
		super.pausePreview();
	}

	/**
	 * Leaves room for the bar, e.g. height 1280 at scale 2 gives 1280 - 176 = 1104.
	 */
	@Override
	protected ViewBounds createBounds() {
		return new ViewBounds(width, (int) (height - scale * 88));
	}
	
	public final boolean isLocked() {
		return focusLocked;
	}

	/**
	 * The leftover height sets the offset, and the bar is capped at 88 * scale. Example: height
	 * 1280, bounds height 1000, scale 2 gives offset 280, bar 176, top margin 104.
	 */
	@Override
	public void updateMargins() {
		int offset = height - bounds.height;
		int barSize = offset;
		if (barSize > 88 * scale) {
			barSize = (int) (88 * scale);
		}
		layoutParams.topMargin = offset - barSize;
		bounds.top = offset - barSize;
		layoutParams.gravity = Gravity.TOP;
	}

	/**
	 * Preview restarts first because the camera stops it for the shot. The count grows even when
	 * nothing is saved.
	 */
	@Override
	public synchronized void onPictureTaken(byte[] data, Camera camera) {
		captureCount ++;
		camera.startPreview();
		takingPicture = false;
		if (StorageSettings.isDirAvailable()) {
			if (pictureFactory != null) {
				// The selected picture size, not the decoded JPEG, supplies the width and height
				// passed on.
				Size size = pictureSizeOption.getSelectedSize();
				saver.save(pictureFactory.createPicture(data, orientation, size.width, size.height));
			}
		} else {
			// The listener is told with null media, so it must accept null.
			onMediaReady(null);
			Toast.makeText(context, "External storage not available, picture not saved.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void enableCapture() {
		// setHost runs only on the first enable.
		if (!pictureEnabled && modeController != null) {
			modeController.setHost(this);
		}
		pictureEnabled = true;
	}

	/**
	 * Returns the video file, or null when not recording or when stop fails.
	 */
	public File stopRecording() {
		if (recording) {
			try {
				recorder.stop();
				releaseRecorder();
			} catch (final RuntimeException e) {
				// a RuntimeException is thrown if stop() is called too soon
				releaseRecorder();
				// The incomplete file is removed.
				videoFile.delete();
				recording = false;
				return null;
			}
			recording = false;
			// Videos count toward the capture count too.
			captureCount ++;
			CapturedMedia media = pictureFactory.createMedia();
			media.path = videoFile.getPath();
			media.thumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
			// The media is saved to preferences and given onDiscard before listeners see it.
			media.saveToPreferences(context);
			media.onDiscard(context);
			onMediaReady(media);
			return videoFile;
		} else {
			return null;
		}
	}

	/**
	 * Nothing is returned; if prepare or start fails, recording stays false and callers can check
	 * isRecording.
	 */
	public void startRecording() {
		if (!recording) {
			boolean result = prepareRecorder();
			if (result) {
				try {
					recorder.start();
					recording = true;
				} catch (RuntimeException e) {
					releaseRecorder();
				}
			}
		}
	}
}
