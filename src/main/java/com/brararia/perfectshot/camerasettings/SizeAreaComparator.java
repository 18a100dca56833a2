/*
 * Orders camera sizes by pixel area, largest first, for sorting the picture size list.
 */
package com.brararia.perfectshot.camerasettings;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeAreaComparator implements Comparator {
	final PictureSizeSetting setting;
	SizeAreaComparator(PictureSizeSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		Camera.Size a = (Camera.Size) o1;
		Camera.Size b = (Camera.Size) o2;
		
		int aSize = a.width * a.height;
		int bSize = b.width * b.height;
		
		// E.g. 1920x1080 against 640x480 gives 307200 - 2073600, which is negative, so the larger
		// size sorts first.
		return bSize - aSize; //largest first
	}
}
