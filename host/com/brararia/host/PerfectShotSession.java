/*
 * Scripts PerfectShot's camera screen and settings screen under Robolectric in a fixed 360x640dp
 * portrait xhdpi configuration. run installs LicensingServiceStandIn, mounts external storage,
 * registers sensors and launches the activity. It then waits in settle until the camera engine
 * exists, and only after that replays the actions. act turns each action into touches, keys,
 * sensor readings, storage or orientation changes, dialog clicks or preference edits. After each
 * one it idles the looper, draws a frame, follows any started activity and pops a finishing one.
 * describe prints the screen and, by comparing against the last* fields, only what changed since
 * the previous step: new toasts, camera parameters, saved preferences, and written or deleted
 * files.
 */
package com.brararia.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.brararia.perfectshot.PerfectShotActivity;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.stubs.CameraStandIn;
import com.brararia.stubs.LicensingServiceStandIn;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * PerfectShot's camera screen. Actions: tap X Y and drag X1 Y1 X2 Y2 (screen pixels, from the top
 * left), key volup|voldown|camera, tilt steady|shake MS (held so for MS of real time),
 * storage mounted|removed, rotate DEGREES (the device's orientation), dialog
 * positive|neutral|negative, set KEY VALUE (on the settings screen), reject KEY VALUE (the camera
 * fails on that value), frame, restart (closed and started again; preferences stay), pause,
 * resume, back, wait MS, nocamera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class PerfectShotSession extends Host {

	/**
	 * Flattened camera parameters from the last describe. While this map is empty nothing is
	 * reported, so the first camera seen does not list every parameter as changed.
	 */
	private Map<String, String> lastParameters = new TreeMap<String, String>();

	/**
	 * Preferences from the last describe. It starts empty, so every preference already stored is
	 * printed as saved in the first describe.
	 */
	private Map<String, ?> lastPreferences = new TreeMap<String, Object>();

	/**
	 * Paths under the storage directory from the last listing taken while the storage was
	 * available.
	 */
	private final TreeSet<String> lastFiles = new TreeSet<String>();

	/**
	 * The latest toast text already printed. A repeat of the same text is never reported again,
	 * even if it is shown anew.
	 */
	private String lastToast;

	@Test
	public void run() {
		// Installed before launch, so it is in place when the activity starts.
		LicensingServiceStandIn.install(RuntimeEnvironment.getApplication());
		// Storage starts mounted; the storage action changes it later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addSensors();
		launch(PerfectShotActivity.class, null);
		settle();
		runActions();
	}

	/** Lets the preview start, the renderers load and the licence answer, then draws a frame. */
	private void settle() {
		updateSurfaces();
		// Polls at most 500 times, each time sleeping 20 ms of real time and then idling 600 ms of
		// looper time, until the engine exists. That is about 10 s of real time and 300 s of
		// looper time at most. The real sleep lets work on other threads progress, which idling
		// the main looper alone would not. If the engine never appears the loop ends silently.
		for (int i = 0; i < 500 && ((PerfectShotActivity) current()).camera.getEngine() == null; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		// Two frames with 600 ms of looper time between them; the first one makes drawFrame create
		// the GL surface.
		frame();
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		frame();
	}

	private void frame() {
		// Nothing is drawn on the settings screen or before the overlay exists. The renderer is
		// told the decor view's size, not the GL view's size.
		if (current() instanceof PerfectShotActivity && ((PerfectShotActivity) current()).camera.getOverlay() != null) {
			GLSurfaceView view = ((PerfectShotActivity) current()).camera.getOverlay().getGLView();
			drawFrame(view, ((PerfectShotActivity) current()).camera.getRenderView(),
					current().getWindow().getDecorView().getWidth(), current().getWindow().getDecorView().getHeight());
		}
	}

	@Override
	protected boolean act(String[] action) {
		String name = action[0];
		if (name.equals("tap")) {
			// Down and up are sent at the same point, with no looper idle between them.
			touch(MotionEvent.ACTION_DOWN, f(action[1]), f(action[2]));
			touch(MotionEvent.ACTION_UP, f(action[1]), f(action[2]));
		} else if (name.equals("drag")) {
			float x1 = f(action[1]), y1 = f(action[2]), x2 = f(action[3]), y2 = f(action[4]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= 8; i++) {
				// Eight evenly spaced moves, each followed by a frame. For example, drag 0 0 80 40
				// passes through (10,5), (20,10) and so on up to (80,40).
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
				frame();
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
		} else if (name.equals("key")) {
			// Any key word other than volup or voldown sends the camera key.
			int code = action[1].equals("volup") ? KeyEvent.KEYCODE_VOLUME_UP
					: action[1].equals("voldown") ? KeyEvent.KEYCODE_VOLUME_DOWN : KeyEvent.KEYCODE_CAMERA;
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (name.equals("tilt")) {
			// The modes time themselves by the device's real clock, so real time passes here.
			float size = action[1].equals("shake") ? 2f : 0.01f;
			// Each 50 ms step sends one x-axis gyroscope reading, then sleeps 50 ms of real time,
			// idles 50 ms of looper time and draws. The readings alternate: held 0, 100, 200 give
			// +size and held 50, 150 give -size. Shake uses 2 and steady uses 0.01. Without MS the
			// action runs for 500 ms, which is 10 readings.
			for (long held = 0; held < (action.length > 2 ? Long.parseLong(action[2]) : 500); held += 50) {
				sense(Sensor.TYPE_GYROSCOPE, new String[] { "" + (held % 100 == 0 ? size : -size), "0", "0" });
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				frame();
			}
		} else if (name.equals("storage")) {
			// Anything other than mounted means removed. resolveStorageDir is called right away,
			// so the new state is picked up in this same step.
			ShadowEnvironment.setExternalStorageState(action[1].equals("mounted")
					? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
			StorageSettings.resolveStorageDir();
		} else if (name.equals("rotate")) {
			android.view.OrientationEventListener tracker =
					ReflectionHelpers.getField(current(), "orientationTracker");
			// The degrees go straight to the activity's orientationTracker field through
			// reflection, with no sensor involved.
			tracker.onOrientationChanged(Integer.parseInt(action[1]));
		} else if (name.equals("dialog")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			int which = action[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: action[1].equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE;
			// If the latest dialog is not a showing AlertDialog, the action prints no dialog but
			// still counts as a known action.
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				((AlertDialog) dialog).getButton(which).performClick();
			} else {
				System.out.println("no dialog");
			}
		} else if (name.equals("set")) {
			// Works only when the current screen is a PreferenceActivity, and any key that is not
			// a checkbox is treated as a ListPreference.
			Preference preference = ((PreferenceActivity) current()).findPreference(action[1]);
			if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference) preference).setChecked(Boolean.parseBoolean(action[2]));
			} else {
				((ListPreference) preference).setValue(action[2]);
			}
		} else if (name.equals("reject")) {
			// CameraStandIn is told to fail whenever the camera is given this key and value.
			CameraStandIn.reject(action[1], action[2]);
		} else if (name.equals("frame")) {
			frame();
		} else if (name.equals("restart")) {
			// Every activity on the stack is destroyed, settings screen included, before the fresh
			// launch. Shared preferences are left untouched, and settle waits again for the
			// engine.
			while (!stack.isEmpty()) {
				stack.pop().pause().stop().destroy();
			}
			launch(PerfectShotActivity.class, null);
			settle();
		} else if (!super.act(action)) {
			return false;
		}
		// Runs after every known action: idle the looper, draw a frame, then follow any activity
		// the action started.
		ShadowLooper.idleMainLooper();
		frame();
		Intent next = shadowOf(current()).getNextStartedActivity();
		// An intent with a component is launched onto the stack. One without a component is only
		// printed by its action and data.
		if (next != null && next.getComponent() != null) {
			launch(activityClass(next), next);
		} else if (next != null) {
			System.out.println("opens: " + next.getAction() + " " + next.getData());
		}
		// A finishing activity is popped and destroyed. If it was the last one, the process exits
		// with status 0 in the middle of the run; otherwise the activity below restarts and
		// resumes.
		if (current().isFinishing()) {
			System.out.println("finished: " + current().getClass().getSimpleName());
			stack.pop().pause().stop().destroy();
			if (stack.isEmpty()) {
				System.exit(0);
			}
			stack.peek().restart().resume();
		}
		return true;
	}

	private static float f(String number) {
		return Float.parseFloat(number);
	}

	private void touch(int action, float x, float y) {
		GLSurfaceView view = ((PerfectShotActivity) current()).camera.getOverlay().getGLView();
		long now = SystemClock.uptimeMillis();
		// Screen coordinates are shifted by the GL view's left and top edges, so the event is
		// relative to that view. Both its down time and its event time are now.
		MotionEvent event = MotionEvent.obtain(now, now, action, x - view.getLeft(), y - view.getTop(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Override
	protected String describe() {
		StringBuilder text = new StringBuilder("screen: " + current().getClass().getSimpleName() + " ("
				+ current().getWindow().getDecorView().getWidth() + "x" + current().getWindow().getDecorView().getHeight() + " px)");
		if (current() instanceof PreferenceActivity) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(current());
			// Only these five keys are shown: checkboxes print their checked state, and the others
			// print their summary.
			for (String key : new String[] { "show_grid", "show_hints", "countdown_seconds",
					"shots_per_steady_shot", "secondary_storage" }) {
				Preference preference = ((PreferenceActivity) current()).findPreference(key);
				text.append("\n  ").append(preference.getTitle()).append(": ")
						.append(preference instanceof CheckBoxPreference
								? ((CheckBoxPreference) preference).isChecked() : preference.getSummary());
			}
		} else {
			PerfectShotActivity activity = (PerfectShotActivity) current();
			if (activity.camera.getEngine() != null) {
				text.append("\n  menu, dials, status panel and overlay built");
				// statusView, shotOverlay and their title, subtitle, alignment and leftDial fields
				// are read through reflection, so renaming any of them makes describe throw.
				Object status = ReflectionHelpers.getField(activity.camera.getEngine(), "statusView");
				text.append("\n  status panel: ")
						.append(((com.brararia.scene.SceneNode) status).isVisible() ? "shown" : "hidden")
						.append(" \"").append((Object) ReflectionHelpers.getField(status, "title"))
						.append("\" / \"").append((Object) ReflectionHelpers.getField(status, "subtitle")).append('"');
				Object overlay = ReflectionHelpers.getField(activity.camera, "shotOverlay");
				text.append("\n  controls: status panel ").append((Object) ReflectionHelpers.getField(status, "alignment"))
						.append(", focus rings turned ")
						.append(((com.brararia.scene.SceneNode) ReflectionHelpers.getField(overlay, "leftDial")).getRotation());
			} else {
				text.append("\n  camera screen not built yet");
			}
			// The shot delay prints only set or none, never its value.
			text.append("\n  storage: shot delay ").append(StorageSettings.shotDelay != 0 ? "set" : "none")
					.append(", grid ").append(StorageSettings.showGrid).append(", hints ")
					.append(StorageSettings.overlayEnabled).append(", countdown ").append(StorageSettings.countdownSeconds)
					.append(" s, shots per steady shot ").append(StorageSettings.shotsPerSteadyShot);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Prints the title, the message and each visible button label of the latest dialog, if it
		// is still showing.
		if (dialog != null && dialog.isShowing()) {
			text.append("\n  dialog: ").append(shadowOf(dialog).getTitle());
			if (dialog instanceof AlertDialog) {
				TextView message = (TextView) dialog.findViewById(android.R.id.message);
				text.append(" - ").append(message == null ? "" : message.getText());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
						text.append(" [").append(button.getText()).append(']');
					}
				}
			}
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			text.append("\n  toast: ").append(toast);
		}
		lastToast = toast;
		text.append("\n  ").append(camera()).append(", pictures taken ").append(CameraStandIn.picturesTaken);
		Camera camera = CameraStandIn.lastOpened;
		if (camera != null) {
			Map<String, String> now = new TreeMap<String, String>();
			// flatten joins key=value pairs with ';'. A pair with no '=', or with '=' first, is
			// skipped; "flash-mode=off;zoom=0" gives two entries.
			for (String pair : camera.getParameters().flatten().split(";")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					now.put(pair.substring(0, at), pair.substring(at + 1));
				}
			}
			for (Map.Entry<String, String> entry : now.entrySet()) {
				// New or changed keys are reported only once a previous listing exists, and keys
				// that vanish are never reported. The previous listing is kept across camera
				// reopenings.
				if (!lastParameters.isEmpty() && !entry.getValue().equals(lastParameters.get(entry.getKey()))) {
					text.append("\n  camera told: ").append(entry.getKey()).append('=').append(entry.getValue());
				}
			}
			lastParameters = now;
		}
		Map<String, ?> preferences = new TreeMap<String, Object>(
				PreferenceManager.getDefaultSharedPreferences(current()).getAll());
		for (Map.Entry<String, ?> entry : preferences.entrySet()) {
			// Values are compared as strings, so a key that is new compares against "null".
			// Removed keys are not reported.
			if (!String.valueOf(entry.getValue()).equals(String.valueOf(lastPreferences.get(entry.getKey())))) {
				text.append("\n  preference saved: ").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		lastPreferences = preferences;
		// Files are compared only between listings taken while the storage is there, so a file
		// reported deleted is one the program deleted.
		if (!StorageSettings.isDirAvailable()) {
			// While storage is away, lastFiles keeps the older listing, and the next listing taken
			// after storage returns is compared against it.
			return text.toString();
		}
		TreeSet<String> files = new TreeSet<String>();
		listFiles(StorageSettings.getStorageDir(), files);
		for (String path : files) {
			if (!lastFiles.contains(path)) {
				// A new file shows its size in bytes and, for a .jpg, its EXIF orientation tag,
				// which is null when the tag is absent.
				text.append("\n  file written: ").append(path).append(" (").append(new File(path).length())
						.append(" bytes").append(path.endsWith(".jpg") ? ", EXIF orientation " + exifOrientation(path) : "")
						.append(')');
			}
		}
		for (String path : lastFiles) {
			if (!files.contains(path)) {
				text.append("\n  file deleted: ").append(path);
			}
		}
		lastFiles.clear();
		lastFiles.addAll(files);
		return text.toString();
	}

	private static String exifOrientation(String path) {
		try {
			return new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (java.io.IOException e) {
			return "unreadable";
		}
	}

	private static void listFiles(File folder, TreeSet<String> into) {
		File[] files = folder.listFiles();
		// listFiles gives null for a missing or unreadable folder, which then adds nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				listFiles(files[i], into);
			} else {
				into.add(files[i].getPath());
			}
		}
	}
}
