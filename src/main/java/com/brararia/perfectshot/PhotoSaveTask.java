/*
 * Saves a captured JPEG in a PerfectShot folder under the storage directory and records it for the
 * gallery. process names the file from the current time and adds a counter until the name is free.
 * It then writes the bytes and EXIF tags, requests a media scan, posts a message carrying the
 * record to the handler, and saves the record to preferences. An IOException skips every step
 * after the failure, so no message is posted.
 */
package com.brararia.perfectshot;

import android.content.Context;
import android.os.Handler;

import com.brararia.core.io.FileUtils;
import com.brararia.perfectshot.capture2.PictureData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PictureData that saves the JPEG to the PerfectShot folder of the storage directory.
 *
 */
public final class PhotoSaveTask extends PictureData {
	public PhotoSaveTask(byte[] buf, int orientation, int width, int height) {
		super(buf, orientation, width, height);
	}

	@Override
	public final void process(Context context, Handler handler) {
		GalleryRecord record = new GalleryRecord();

		// prepare the directory
		FileUtils.ensureDirectory(StorageSettings.getStorageDir()
				+ "/PerfectShot/");

		// create a file
		File file = new File(
				StorageSettings.getStorageDir() + "/PerfectShot/", String
				.format("%1$tF_%1$tH%1$tM%1$tS.jpg",
						System
								.currentTimeMillis()));

		// ensure name is unique
		for (int i = 1; file.exists(); i++) {
			// The first clash adds _1 before .jpg, the next _2, and so on; each retry reads the
			// clock again, so the time part can also change.
			file = new File(StorageSettings.getStorageDir() + "/PerfectShot/",
					String.format("%1$tF_%1$tH%1$tM%1$tS_%2$d.jpg",
							System
									.currentTimeMillis(), i));
		}

		// for gallery
		record.path = file.getPath();
		// The thumbnail is decoded from the buffer before the file is written.
		record.thumbnail = this.decodeBitmap();

		// write to file
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file.getPath());
			try {
				fos.write(this.getBytes());
			} finally {
				// The stream is closed even when the write fails, and the IOException still
				// reaches the outer catch.
				fos.close();
			}

			// write exif tags
			writeExif(file.getPath());

			record.requestScan(context);
			// The record is posted only after the file and its EXIF tags are written.
			handler.sendMessage(handler.obtainMessage(
					11, record));
			record.saveToPreferences(context);
		} catch (IOException e) {
			PlatformHolder.trace();
		}
	}
}
