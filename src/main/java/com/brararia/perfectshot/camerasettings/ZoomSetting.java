/*
 * Models camera zoom as a non-wrapping dial over zoom indices 0 to maxZoomIndex, labelled from the
 * supplied percent list. The selected index is written straight into camera parameters. The value
 * is not persisted, so load returns to index 0, and getZoomFactor turns the selected percent into
 * a multiplier.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.brararia.perfectshot.ModeIds;

import java.util.List;
import java.util.Locale;

public final class ZoomSetting extends BaseSetting {

	private List zoomPercents;
	private int maxZoomIndex;
	
	public ZoomSetting(Context context, SettingListener listener, int maxZoomIndex, List zoomValues) {
		super(context, listener);

		this.maxZoomIndex = maxZoomIndex;
		this.zoomPercents = zoomValues;
	}
	
	@Override
	public final boolean isWrapAround() {
		return false;
	}
	
	@Override 
	public final int getMinApiLevel() {
		return Build.VERSION_CODES.FROYO;
	}
	
	@Override
	protected final boolean isPersistent() {
		return false;
	}

	@Override
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	protected final int getDefaultIndex() {
		return 0;
	}

	@Override
	public final int getCount() {
		// Inclusive range: a max index of 30 gives 31 positions.
		return this.maxZoomIndex + 1;
	}

	@Override
	public final int getIconRes(int i) {
		return 0;
	}

	@Override
	public final int getOffset() {
		return this.index == 0? ModeIds.zoomDefault: 0;
	}

	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		params.setZoom(this.index);
	}

	@Override
	protected final String getPrefKey() {
		return "camera-zoom";
	}

	@Override
	protected final String getValueName(int i) {
		return String.format(Locale.ENGLISH, "%d", i);
	}

	@Override
	public final String getLabel(int i) {
		// Percents become factors, e.g. 150 gives 1.5x; without a list every step reads 1x.
		return this.zoomPercents == null? "1x": String.format(Locale.ENGLISH, "%.1fx", ((Integer)this.zoomPercents.get(i)).intValue() / 100f);
	}

	@Override
	public final String getTitle() {
		return "Zoom";
	}
	
	public final float getZoomFactor() {
		// E.g. a selected percent of 200 gives 2.0; with no list the factor stays 1.
		return this.zoomPercents != null? ((Integer)this.zoomPercents.get(index)).intValue() * .01F: 1F;
	}
}
