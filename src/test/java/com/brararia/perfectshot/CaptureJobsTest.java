/*
 * Drives photo and video capture and the shutter-mode dial through CameraScreen. CameraStandIn
 * counts pictures, a content provider answers the media scan, and default shared preferences hold
 * the saved mode and the last picture's path, URL and thumbnail. Taps land in pixels on a
 * 720-pixel-wide xhdpi screen, so x 360 is the centre. awaitSaved and awaitTurn poll with real
 * sleeps, because saving runs in the background and the dial's turn advances with the clock
 * between frames.
 */
package com.brararia.perfectshot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.brararia.perfectshot.capture2.ImageSaver;
import com.brararia.perfectshot.capture2.SaveHandler;
import com.brararia.perfectshot.dial.DialHost;
import com.brararia.stubs.CameraStandIn;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a photo and choosing the shutter mode, through the camera screen as the device starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class CaptureJobsTest {

	private final SharedPreferences settings =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void mountStorage() {
		// Each test gets a zero shot delay and a zero picture count. resolveStorageDir runs after
		// every storage state change so the directory follows the state.
		StorageSettings.shotDelay = 0L;
		CameraStandIn.picturesTaken = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageSettings.resolveStorageDir();
	}

	@After
	public void unmountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StorageSettings.resolveStorageDir();
	}

	/** The device's media store: it files every photo scanned under one row. */
	public static final class MediaStoreStandIn extends ContentProvider {

		static final Uri SCANNED = Uri.parse("content://media/external/images/media/7");

		/**
		 * Whatever the call, the answer is this one Uri under EXTRA_STREAM; the other operations
		 * return nothing.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return answer;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Waits until the saver has written the photo, then delivers what it handed on. */
	private static void awaitSaved(CameraScreen screen) throws InterruptedException {
		// Up to 100 waits of 20 ms for the preview to accept a capture again, then one idle and
		// one frame to deliver what was posted.
		for (int i = 0; i < 100 && !screen.activity.camera.getPreview().canCapture(); i++) {
			Thread.sleep(20);
		}
		CameraScreen.idle();
		screen.frame();
	}

	/** Lets the dial's turn, 0.2 s a mode by the device's clock, run to its end. */
	private static void awaitTurn(CameraScreen screen) throws InterruptedException {
		// Ten frames 60 ms apart, 0.6 s in all, which covers a two-mode turn of 0.4 s.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(60);
			screen.frame();
		}
	}

	@Test
	public void aTapOnTheDialCentreInIdleFocusesAndTakesAPhotoForThePreviewButton() throws Exception {
		// Registered under the media store's authority before the screen starts, so the scan
		// resolves to SCANNED.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// idle is the saved mode
		settings.edit().putInt("shutter-mode", 2).commit();
		CameraScreen screen = new CameraScreen();

		// x 360 is the middle of the 720-pixel screen and y 1156 the dial's centre.
		screen.tap(360, 1156);
		awaitSaved(screen);
		assertTrue(screen.activity.camera.getPreview().isLocked());
		assertEquals(1, CameraStandIn.picturesTaken);
		// The saved path comes back under PREVIOUS_PICTURE_PATH. In EXIF, orientation 6 is a turn
		// of 90 degrees clockwise and 3 is a half turn.
		File photo = new File(settings.getString("PREVIOUS_PICTURE_PATH", null));
		assertEquals(new File(StorageSettings.getStorageDir(), "PerfectShot"), photo.getParentFile());
		assertTrue(photo.getName(), photo.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.jpg"));
		// held upright
		assertEquals("6", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
		assertTrue(screen.activity.getFileStreamPath("PREVIOUS_PICTURE_THUMBNAIL").exists());
		// the gallery's scan answers in the background
		for (int i = 0; i < 100 && !settings.contains("PREVIOUS_PICTURE_URL"); i++) {
			// The scan's answer arrives off the test thread, so the URL is polled for up to 2
			// seconds.
			Thread.sleep(20);
		}
		assertEquals(MediaStoreStandIn.SCANNED.toString(), settings.getString("PREVIOUS_PICTURE_URL", null));

		Object menu = screen.activity.camera.getEngine();
		// The toolbar button shows the last record and its bitmap, and the counter label reads 1;
		// all of these are private fields read by reflection.
		Object button = ReflectionHelpers.getField(menu, "toolbar");
		GalleryRecord shown = ReflectionHelpers.getField(button, "item");
		assertEquals(photo.getPath(), shown.path);
		assertNotNull(ReflectionHelpers.getField(button, "bitmap"));
		assertEquals("1", ReflectionHelpers.getField(ReflectionHelpers.getField(menu, "counterLabel"), "text"));

		// held with the right side down, the next photo is turned half round
		android.view.OrientationEventListener tracker =
				ReflectionHelpers.getField(screen.activity, "orientationTracker");
		// The tracker is fed 90 directly, not through the device's sensor.
		tracker.onOrientationChanged(90);
		screen.tap(360, 1156);
		awaitSaved(screen);
		photo = new File(settings.getString("PREVIOUS_PICTURE_PATH", null));
		assertEquals("3", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));

		unmountStorage();
		screen.tap(360, 1156);
		// The third tap still takes a picture, but with storage removed nothing is written and a
		// toast says so.
		assertEquals(3, CameraStandIn.picturesTaken);
		assertEquals("External storage not available, picture not saved.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTurnOfTheDialLetGoInsideItsCentreStillSnapsToItsMode() throws Exception {
		CameraScreen screen = new CameraScreen();
		// the turn to idle as below, the finger lifted on the same line close to the centre
		screen.touch(MotionEvent.ACTION_DOWN, 360, 1236);
		for (int i = 1; i <= 8; i++) {
			// Eight steps of about (8.6, −15) carry the finger from (360, 1236) to (429, 1116).
			// The move back to (381, 1144) ends about 24 px from the centre at (360, 1156).
			screen.touch(MotionEvent.ACTION_MOVE, 360 + 69 * i / 8f, 1236 - 120 * i / 8f);
		}
		screen.touch(MotionEvent.ACTION_MOVE, 381, 1144);
		screen.touch(MotionEvent.ACTION_UP, 381, 1144);
		awaitTurn(screen);
		assertEquals(2, settings.getInt("shutter-mode", -1));
		screen.tap(360, 1156);
		awaitSaved(screen);
		assertEquals(1, CameraStandIn.picturesTaken);
	}

	@Test
	public void theModeDialTurnsToAModeThatTheCameraThenUses() throws Exception {
		CameraScreen screen = new CameraScreen();
		Object menu = screen.activity.camera.getEngine();
		Object dial = ReflectionHelpers.getField(menu, "shutterRow");

		// the selected mode's icon, below the centre, dragged a third of a turn: two modes on, idle
		screen.touch(MotionEvent.ACTION_DOWN, 360, 1236);
		// Seen from the centre (360, 1156), the finger goes from (0, 80), straight down, to (69,
		// −40), 30 degrees above the right. That is 90 + 30 = 120 degrees, a third of a turn, at
		// the same radius of about 80.
		for (int i = 1; i <= 8; i++) {
			screen.touch(MotionEvent.ACTION_MOVE, 360 + 69 * i / 8f, 1236 - 120 * i / 8f);
		}
		screen.touch(MotionEvent.ACTION_UP, 429, 1116);
		// Already stored after the release's idle and frame, with no wait for the turn.
		assertEquals(2, settings.getInt("shutter-mode", -1));
		screen.tap(360, 1156);
		awaitSaved(screen);
		assertEquals(1, CameraStandIn.picturesTaken);

		// a quick tap on the icon two places on, at the top left: video
		screen.tap(291, 1116);
		// (291, 1116) is (−69, −40) from the centre, the mirror of the drag's end; the dial needs
		// awaitTurn before mode 4 is stored.
		awaitTurn(screen);
		assertEquals(4, settings.getInt("shutter-mode", -1));
		// The top-right item now shows the preview's option 8.
		assertEquals(screen.activity.camera.getPreview().getOption(8),
				((DialHost) ReflectionHelpers.getField(menu, "topRightItem")).getModel());

		screen.tap(360, 1156);
		assertTrue(screen.activity.camera.getPreview().isRecording());
		// While recording, the dial's label is a timer below ten seconds.
		assertTrue(((String) ReflectionHelpers.getField(ReflectionHelpers.getField(dial, "label"), "text"))
				.matches("0:0\\d"));
		// A second tap stops recording and stores the video's path as the last picture.
		screen.tap(360, 1156);
		File video = new File(settings.getString("PREVIOUS_PICTURE_PATH", null));
		assertEquals(new File(StorageSettings.getStorageDir(), "PerfectShot"), video.getParentFile());
		assertTrue(video.getName(), video.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.mp4"));
	}

	/** The device's recorder, failing to start or, started, to stop, as the test says. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		/**
		 * Which call throws, "start" or "stop"; any other value lets both run.
		 */
		static String failing;
		/**
		 * The recorder whose start ran last, kept so the test can check its state.
		 */
		static FailingRecorder last;

		@Implementation
		@Override
		protected void start() {
			last = this;
			if ("start".equals(failing)) throw new IllegalStateException("start failed");
			super.start();
		}

		@Implementation
		@Override
		protected void stop() {
			if ("stop".equals(failing)) throw new RuntimeException("stop failed");
			super.stop();
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void aVideoThatFailsToStartOrStopLetsTheRecorderGo() throws Exception {
		// video is the saved mode
		settings.edit().putInt("shutter-mode", 4).commit();
		CameraScreen screen = new CameraScreen();
		FailingRecorder.failing = "start";
		screen.tap(360, 1156);
		assertFalse(screen.activity.camera.getPreview().isRecording());
		// A failed start still leaves the recorder released.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());

		// stopped too soon after it started
		FailingRecorder.failing = "stop";
		screen.tap(360, 1156);
		// The first tap starts and the second stops; the throwing stop still ends with the
		// recorder released.
		screen.tap(360, 1156);
		assertFalse(screen.activity.camera.getPreview().isRecording());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
	}

	@Test
	public void aPictureQueuedAsTheSaverRunsOutIsStillSaved() throws Exception {
		// process releases one permit for each saved picture.
		final Semaphore saved = new Semaphore(0);
		ImageSaver picture = new ImageSaver() {
			public boolean save(Uri uri) {
				return true;
			}

			public void process(Context context, Handler handler) {
				saved.release();
			}
		};
		SaveHandler saver = new SaveHandler(RuntimeEnvironment.getApplication());
		// each picture is queued the moment the one before it is saved
		for (int i = 0; i < 20000; i++) {
			saver.save(picture);
			assertTrue("picture " + i + " left unsaved", saved.tryAcquire(2, TimeUnit.SECONDS));
		}
	}
}
