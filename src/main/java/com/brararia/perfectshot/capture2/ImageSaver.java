/*
 * Picture to persist: SaveHandler's worker calls save when a Uri is set, then process.
 */
package com.brararia.perfectshot.capture2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

public interface ImageSaver {
	boolean save (Uri uri);
	void process (Context context, Handler handler);
}
