/*
 * Models exposure compensation as a dial of integer steps from min to max, where index 0 is the
 * min step. Labels show each step in stops, and the chosen step goes straight to camera
 * parameters. The value is not persisted, so load picks the step whose compensation is zero.
 */
package com.brararia.perfectshot.camerasettings;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.brararia.perfectshot.ModeIds;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class ExposureCompSetting extends BaseSetting {

	private int minStops, maxStops;
	private int stepsPerStop;
	private float stepSize;
	
	public ExposureCompSetting(Context context, SettingListener listener, int min, int max, float step, int defaultStop) {
		super(context, listener);
		minStops = min;
		maxStops = max;
		this.stepSize = step;
		
		// The index is offset from min; e.g. min -6 and defaultStop 0 give index 6.
		this.index = defaultStop - min;
		// Steps per whole stop, truncated: a step of 0.333 gives 3 and a step of 0.5 gives 2.
		this.stepsPerStop = (int)(1F / step);
	}
	
	@Override
	public final String getLabel2(int i) {
		// Every stepsPerStop-th index, counted from index 0, gets its numeric label; the others
		// get a middle dot.
		return (i % stepsPerStop) == 0? getLabel(i): "\u30FB";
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
		// The index whose step is zero; e.g. min -6 gives 6.
		return -this.minStops;
	}

	@Override
	public final int getCount() {
		// Inclusive range: -6 to 6 gives 13 entries.
		return maxStops - minStops + 1;
	}

	@Override
	public final int getIconRes(int i) {
		return 0;
	}

	@Override
	public final int getOffset() {
		// Marks only the zero-compensation position with its own offset.
		return this.index + this.minStops == 0? ModeIds.exposureDefault: 0;
	}

	@Override
	public final float getItemSpacing() {
		return 45;
	}
	
	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		params.setExposureCompensation(this.minStops + this.getSelectedIndex());
	}

	@Override
	protected final String getPrefKey() {
		return "exposure-compensation";
	}

	@Override
	protected final String getValueName(int i) {
		return String.format(Locale.ENGLISH, "%d", i);
	}

	@Override
	public final String getLabel(int i) {
		float stops = (minStops + i) * stepSize;
		// E.g. min -6, a step of 1/3 and i 3 give -3 × 0.333, which is formatted as -1.0.
		return String.format(Locale.ENGLISH, "%+.1f", stops);
	}

	@Override
	public final String getTitle() {
		return "Exposure Comp.";
	}
}
