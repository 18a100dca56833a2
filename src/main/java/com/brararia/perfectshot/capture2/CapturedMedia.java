/*
 * Holds one saved capture's file path and thumbnail. saveToPreferences stores the path through
 * savePreferences, which subclasses can extend, then writes the thumbnail once. createViewIntent
 * opens the path for viewing as an image, and isVideo, onRelease and onDiscard do nothing unless
 * overridden.
 */
package com.brararia.perfectshot.capture2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.brararia.perfectshot.PlatformHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CapturedMedia {
	public String path;
	public Bitmap thumbnail;
	private boolean thumbnailSaved;
	protected Context context;

	/**
	 * Needs a non-null path; a file that does not exist is left alone.
	 */
	public void deleteFile (Context context) {
		File file = new File(path);
		if (file.exists()) file.delete();
	}

	public boolean hasPath () {
		return path != null;
	}
	
	public boolean isVideo () {
		return false;
	}

	public void onRelease() {
	}
	
	/**
	 * Subclasses override this to store more keys in the same commit.
	 */
	protected void savePreferences (Editor edit) {
		edit.putString("PREVIOUS_PICTURE_PATH", path);
	}
	
	/**
	 * The thumbnail goes to the private file PREVIOUS_PICTURE_THUMBNAIL as JPEG at quality 90. It
	 * is written at most once per object. If opening or closing the file fails, the next call tries
	 * again.
	 */
	public final void saveToPreferences (Context context) {
		this.context = context;
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		savePreferences(edit);
		edit.commit();
		if (thumbnail != null && !thumbnailSaved) {
			try {
				FileOutputStream out = context.openFileOutput("PREVIOUS_PICTURE_THUMBNAIL", Context.MODE_PRIVATE);
				thumbnail.compress(CompressFormat.JPEG, 90, out);
				out.close();
				thumbnailSaved = true;
			} catch (IOException e) {
				PlatformHolder.trace();
			}
		}
	}

	public Intent createViewIntent () {
		final Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Needs a non-null path; the image wildcard type lets any image viewer take the intent.
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		return intent;
	}
	
	public void onDiscard (Context context) {
	}
}
