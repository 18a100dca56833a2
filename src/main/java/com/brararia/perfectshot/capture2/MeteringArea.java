/*
 * Holds one metering rectangle at weight 1; applyTo sends it as a single-entry list, or clears
 * metering areas when no rect is set. It needs API 14, never forces a restart, and its description
 * is either the word empty or the four edges.
 */
package com.brararia.perfectshot.capture2;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;

import com.brararia.armodule.camera.PreviewFeature;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Added in API level 14. */
@TargetApi(14)
public final class MeteringArea implements PreviewFeature {
	private Area area = new Area(null, 1);
	/**
	 * The list wraps the same Area, so setRect takes effect without rebuilding it.
	 */
	private List areaList = Arrays.asList(new Area[] {area});
	
	@Override
	public final int getMinApiLevel () {
		return 14;
	}
	
	public final void setRect(Rect rect) {
		area.rect = rect;
	}

	@Override
	public final void applyTo (Camera camera, Parameters parameters) {
		// A null list hands metering area choice back to the camera.
		if (area.rect == null)
			parameters.setMeteringAreas(null);
		else
			parameters.setMeteringAreas(areaList);
	}

	@Override
	public final void recordFallback (String unsupportedValue) {
	}

	@Override
	public final boolean requiresRestart () {
		return false;
	}

	@Override
	public final String getDescription () {
		return area == null || area.rect == null ? "empty" :
			String.format(Locale.ENGLISH,"%d %d %d %d", area.rect.left, area.rect.top, area.rect.right, area.rect.bottom);
	}
}
