/*
 * Saves small JPEGs through the ImageSaver from ObjectFactory on a worker thread. It collects the
 * GalleryRecord each save posts to a main-looper handler. With external storage mounted and the
 * storage dir resolved, it checks two things: saves made at the same time get suffixed names in
 * the PerfectShot folder, and the orientation index passed in becomes the EXIF orientation tag.
 */
package com.brararia.perfectshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brararia.perfectshot.capture2.ImageSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** PhotoSaveTask is instrumented so that its clock stands still: every photo is taken in one second. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brararia.perfectshot.PhotoSaveTask")
public class PhotoSaveTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The records handed on, in order. */
	private final List<GalleryRecord> saved = new ArrayList<GalleryRecord>();

	/**
	 * The handler runs on the main looper, so a record reaches saved only after that looper is
	 * idled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			saved.add((GalleryRecord) message.obj);
		}
	};

	private byte[] jpeg;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Called after the storage state is set to mounted, so getStorageDir, read by the tests,
		// is resolved against mounted storage.
		StorageSettings.resolveStorageDir();
		// A 64x48 image compressed once; every save writes these same bytes and passes 64 and 48
		// as its size.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		jpeg = out.toByteArray();
	}

	/** Saves a photo on a worker thread, as SaveHandler does, and returns the record handed on. */
	private GalleryRecord save(int orientation) throws InterruptedException {
		final ImageSaver photo = new ObjectFactory().createPicture(jpeg, orientation, 64, 48);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				photo.process(context, handler);
			}
		});
		worker.setDaemon(true);
		worker.start();
		// Waits at most five seconds, so a save that never finds a free name fails the test
		// instead of hanging it.
		worker.join(5000);
		assertFalse("still looking for a free name", worker.isAlive());
		// The worker posted the record, so the main looper has to run before saved holds it.
		shadowOf(Looper.getMainLooper()).idle();
		// Saves run one at a time, so the last entry is the record of this save.
		return saved.get(saved.size() - 1);
	}

	@Test
	public void photosTakenInOneSecondGetNumberedNamesInThePerfectShotFolder() throws Exception {
		String first = save(1).path;
		String second = save(1).path;
		String third = save(1).path;

		File folder = new File(StorageSettings.getStorageDir(), "PerfectShot");
		// The first name carries no suffix. The next two insert _1 and _2 before .jpg, so X.jpg is
		// followed by X_1.jpg and X_2.jpg.
		assertEquals(new File(folder, new File(first).getName()).getPath(), first);
		assertEquals(first.replace(".jpg", "_1.jpg"), second);
		assertEquals(first.replace(".jpg", "_2.jpg"), third);
		// Exactly three files, so no save overwrote another.
		assertEquals(3, folder.list().length);
	}

	@Test
	public void aPhotoCarriesTheOrientationItWasTakenIn() throws Exception {
		// 0 is portrait, 1 landscape, 2 the other portrait
		String[] exif = { "6", "1", "3" };
		for (int orientation = 0; orientation < 3; orientation++) {
			String path = save(orientation).path;
			// ExifInterface returns the tag as a string, hence the string expectations.
			assertEquals(exif[orientation], new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION));
		}
	}
}
