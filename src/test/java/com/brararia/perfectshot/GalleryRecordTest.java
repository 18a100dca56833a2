/*
 * Checks how GalleryRecord deletes a photo while a gallery scan is running. The media scanner is
 * shadowed so that it never finishes by itself, and the test delivers onScanCompleted by hand. A
 * delete requested mid-scan only clears the record's path, and the file is removed when the scan
 * reports. A delete with no scan running removes the file at once. Each test starts from an empty
 * file in the app's files directory, with its path put into the record.
 */
package com.brararia.perfectshot;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryRecordTest.SlowScanner.class)
public class GalleryRecordTest {

	/** The media scanner, still busy until the test says it has finished; disconnected, it never reports. */
	@Implements(MediaScannerConnection.class)
	public static class SlowScanner {
		/**
		 * Set by the shadowed connect and cleared by disconnect, so a test can see whether the
		 * scan connection is still open.
		 */
		static boolean connected;

		@Implementation
		protected void connect() {
			connected = true;
		}

		@Implementation
		protected void disconnect() {
			connected = false;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private final GalleryRecord record = new GalleryRecord();

	private File photo;

	@Before
	public void savePhoto() throws Exception {
		photo = new File(context.getFilesDir(), "photo.jpg");
		// The file is left empty because the tests only check whether it exists.
		new FileOutputStream(photo).close();
		record.path = photo.getPath();
	}

	@Test
	public void aDeleteDuringTheGalleryScanWaitsForTheScanToEnd() {
		record.requestScan(context);
		record.deleteFile(context);
		assertTrue(photo.exists());
		assertFalse(record.hasPath());
		assertTrue(SlowScanner.connected);

		// The scanner's report is delivered by hand because the shadow never sends one. Only then
		// does the postponed delete run: it removes the file, disconnects, and deletes the media
		// row under the external images URI.
		record.onScanCompleted(photo.getPath(), Uri.parse("content://media/external/images/media/7"));
		assertFalse(photo.exists());
		assertFalse(SlowScanner.connected);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(context.getContentResolver()).getDeleteStatements().get(0).getUri());
	}

	@Test
	public void aDeleteWithoutAScanIsDoneAtOnce() {
		record.deleteFile(context);
		assertFalse(photo.exists());
	}
}
