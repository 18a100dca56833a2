/*
 * Runs the full-screen camera screen around a PerfectShotController. onCreate builds the
 * controller in a bare FrameLayout, routes the preview's pictures and captures to this activity,
 * restores the last saved picture and starts one licence check. Each resume reloads the settings
 * into StorageSettings, enables the orientation tracker and starts the camera, and each pause
 * undoes both. Each licence answer clears the static checking flag, sets StorageSettings.shotDelay
 * and posts captureCheck. captureCheck polls until the controller has an engine, and that engine
 * also receives the volume and camera keys.
 */
package com.brararia.perfectshot;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.perfectshot.capture2.CaptureListener;
import com.brararia.perfectshot.capture2.CapturedMedia;
import com.dalvarel.check.LicenseSession;
import com.dalvarel.check.ResponseCallback;

/**
 * The camera screen. It builds the full-screen GL camera view, turns it with the device, checks
 * the licence when it is created and reports captures and camera failures.
 */
public final class PerfectShotActivity extends FragmentActivity implements CaptureListener, ResponseCallback
{
	/** Set while a licence check waits for its answer. */
	private static volatile boolean checking;

	/**
	 * Created in onCreate; the lifecycle, key and capture methods below all use it without a null
	 * check.
	 */
	public PerfectShotController camera;

	/** The cosine of the tilt past which OrientationTracker turns the controls. */
	double cosAngle = Math.cos(0.9424777960769379);

	/**
	 * Enabled on every resume and disabled on every pause, so it reports only while the screen is
	 * in front.
	 */
	private OrientationTracker orientationTracker;

	/**
	 * Set once in onCreate and never cleared here, so isUnlicensed returns false from then on.
	 */
	private LicenseSession license;

	/**
	 * Nanosecond timestamp written by markFrameTime.
	 */
	private long frameTime;

	/**
	 * Created with the thread that builds the activity, so captureCheck runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	/** Starts the capture check once the menu it reports to is built. */
	private final Runnable captureCheck = new Runnable()
	{
		@Override
		public void run()
		{
			// The engine appears later than onCreate, so the check re-posts itself every 500 ms
			// until it exists.
			if (camera.getEngine() == null)
			{
				handler.postDelayed(this, 500);
			}
			else
			{
				// Every licence answer posts captureCheck, so each answered check, including a
				// retry, starts one more thread.
				new ShotCaptureThread(PerfectShotActivity.this).start();
			}
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);

		DisplayMetrics metrics = new DisplayMetrics();
		// Width, height in pixels and density of the whole display, which the controller sizes its
		// view from.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		camera = new PerfectShotController();
		camera.initialize(this, layout, metrics.widthPixels, metrics.heightPixels, metrics.density, true);
		camera.getPreview().setPictureFactory(new ObjectFactory());
		camera.getPreview().setCaptureListener(this);
		// Comes after initialize because it calls camera.setListener.
		restoreLastPicture();
		orientationTracker = new OrientationTracker(this, this);

		license = new LicenseSession(this);
		// The answer arrives later through onLicensed, onNotLicensed or onError, never inside this
		// call.
		checkLicense();
	}

	/**
	 * Hands the last picture saved, with its thumbnail, to the preview button, which the menu
	 * shows once it is built.
	 */
	private void restoreLastPicture()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Nothing is restored when no picture path was ever saved.
		String path = settings.getString("PREVIOUS_PICTURE_PATH", null);
		if (path != null)
		{
			GalleryRecord last = new GalleryRecord();
			last.path = path;
			// The URL is optional; without it imageUri stays unset.
			String url = settings.getString("PREVIOUS_PICTURE_URL", null);
			if (url != null)
			{
				last.imageUri = Uri.parse(url);
			}
			// decodeFile returns null for a missing or unreadable file, so thumbnail may be null.
			last.thumbnail = BitmapFactory.decodeFile(getFileStreamPath("PREVIOUS_PICTURE_THUMBNAIL").getPath());
			camera.setListener(last);
		}
	}

	@Override
	protected final void onResume()
	{
		super.onResume();
		// Read again on every resume so that changes made in SettingActivity take effect on
		// return.
		SettingActivity.load(PreferenceManager.getDefaultSharedPreferences(this));
		orientationTracker.enable();
		try
		{
			// If the camera cannot be opened, the tracker stays enabled and only a message dialog
			// is shown.
			camera.start();
		}
		catch (CameraUnavailableException e)
		{
			e.printStackTrace();
			show(new MessageDialogFragment());
		}
	}

	@Override
	protected final void onPause()
	{
		super.onPause();
		orientationTracker.disable();
		camera.stop();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Until the engine exists the keys fall through to the default handling, so volume keys
		// still change the volume.
		if (camera.getEngine() != null)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				// Returning true consumes the key so the default handling does not also act on it.
				camera.getEngine().increment();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				camera.getEngine().decrement();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_CAMERA)
			{
				camera.getEngine().resetShutter();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	final void setRotation(int rotation)
	{
		camera.setOrientation(rotation);
	}

	final void checkLicense()
	{
		// Set before asking, so isTimerRunning reports true until a callback clears it; the flag
		// is static and shared by every instance.
		checking = true;
		license.check(this);
	}

	static boolean isTimerRunning()
	{
		// Reads the static flag, so it reflects the latest check of any instance.
		return checking;
	}

	/** Unlicensed when no licence check is in place. */
	final boolean isUnlicensed()
	{
		return license == null;
	}

	final boolean isDebuggable()
	{
		// True only when the app is built with the debuggable flag.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	static boolean hasHookFramework()
	{
		// Reports only whether a class of that name can be loaded through this class's loader.
		try
		{
			Class.forName("de.robv.android.xposed.XposedBridge");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	final void markFrameTime()
	{
		frameTime = System.nanoTime();
	}

	final void setPausedFlag(boolean paused)
	{
		// A static field, so the value holds for every reader of StorageSettings.
		StorageSettings.paused = paused;
	}

	/** Shows the licence failure again (the status panel's licence warning). */
	public final void showUserInfo()
	{
		show(new LicenseFailureDialog());
	}

	/** Shows the corrupt-app warning again (the status panel's corruption warning). */
	public final void showSettings()
	{
		CorruptAppDialog dialog = new CorruptAppDialog();
		dialog.cancelListener = new CancelListener(this);
		show(dialog);
	}

	private void show(DialogFragment dialog)
	{
		// Dialogs are dropped once the activity is finishing; each is tagged with its simple class
		// name.
		if (!isFinishing())
		{
			dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
		}
	}

	@Override
	public final void onLicensed()
	{
		checking = false;
		// Zero marks the licensed state, where onNotLicensed stores a nanoTime stamp.
		StorageSettings.shotDelay = 0L;
		handler.post(captureCheck);
	}

	@Override
	public final void onNotLicensed()
	{
		checking = false;
		// From now on the preview's previous picture is deleted when a new one replaces it.
		StorageSettings.shotDelay = System.nanoTime();
		show(new LicenseFailureDialog());
		handler.post(captureCheck);
	}

	@Override
	public final void onError()
	{
		// An error is handled exactly like a refusal, dialog included.
		onNotLicensed();
	}

	@Override
	public final void onMediaReady(CapturedMedia media)
	{
		// Relies on the engine being present, as it is once captures run.
		camera.getEngine().applyFilter(media);
	}

	@Override
	public final void onShutter()
	{
	}

	@Override
	public final void onPreviewRestarted(final boolean success)
	{
		// Dialogs are shown on the UI thread whatever thread reports the restart.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				show(success ? new CameraRecoveredDialog() : new CameraFailureDialog());
			}
		});
	}
}
