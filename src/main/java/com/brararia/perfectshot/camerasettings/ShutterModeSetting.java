/*
 * Lets the user pick one of five capture modes, each a ModeController built up front. The chosen
 * mode goes to the camera controller only when applyMode is called. The index is saved under a key
 * taken from string resources. The default is the mode forced by StorageSettings, or the saved
 * value when none is forced. applyMode acts only when the index changed since its last call.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.StringIds;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.capture.CountdownMode;
import com.brararia.perfectshot.capture.FixedFocusMode;
import com.brararia.perfectshot.capture.FrameRenderer;
import com.brararia.perfectshot.capture.IdleMode;
import com.brararia.perfectshot.capture.MessageSink;
import com.brararia.perfectshot.capture.ModeController;
import com.brararia.perfectshot.capture.TiltSensor;
import com.brararia.perfectshot.capture.TimerMode;

public final class ShutterModeSetting extends BaseSetting {

	private ModeController[] modes;
	/**
	 * Index last handed to the camera; starting at -1 makes the first applyMode act.
	 */
	private int lastIndex = -1;
	private CameraController camera;
	
	public ShutterModeSetting(CameraController camera, TiltSensor sensor, float fitBoxWidth, 
			Context context, SettingListener listener, MessageSink messageSink) {
		
		super(context, listener);
		this.camera = camera;
		
		// This order fixes each mode's index. Saved indices and getVideoMode() depend on it.
		this.modes = new ModeController[] {
			new FrameRenderer(context, fitBoxWidth, sensor, messageSink),
	    	new FixedFocusMode(context, fitBoxWidth, sensor, messageSink),
	    	new IdleMode(messageSink),
	    	new CountdownMode(messageSink),
	    	new TimerMode(messageSink),
	    };
		
		// Selects without saving; this class's setIndex never notifies the listener.
		this.setIndex(getDefaultIndex(), false);
	}
	
	private ModeController modeAt(int index) {
		// Out-of-range indices give null, which getIconRes turns into icon 0.
		return (index >= 0 && index < modes.length)? modes[index]: null;
	}
	
	@Override
	protected final boolean isPersistent() {
		return true;
	}

	@Override
	public final int getDefaultIndex() {
		
		// -1 means no mode is forced; the saved mode is used instead.
		if(StorageSettings.shutterMode == -1) {
			// Also assigns index as a side effect, so asking for the default can change the
			// current selection.
			this.index = PreferenceManager.getDefaultSharedPreferences(context).getInt(getPrefKey(), 0);
			return this.index;
		}
		
		return StorageSettings.shutterMode;
	}
	
	@Override
	public final int getMinApiLevel() {
		return 0;
	}
	
	@Override
	public final String getLabel2(int i) {
		return null;
	}
	
	public final void applyMode() {
		if(index != lastIndex) {
			// The listener hears of a mode change only here, and only when a different index is
			// handed over.
			camera.setModeController( modes[index] );
			
			lastIndex = index;
			if(listener != null) listener.onSettingChanged(this);
		}
	}
	
	@Override
	public final int getIconRes(int i) {
		ModeController modeObj = modeAt(i);
		return modeObj != null? modeObj.getModeId(): 0;
	}

	@Override
	public final void setIndex(int selectedIndex, boolean andSave) {

		// Unlike the base version, there is no range check and no blocked-value check: any
		// differing index is stored, and saved when andSave is set.
		if(selectedIndex != index) {
			index = selectedIndex;

			if(andSave) {
				this.save();
			}
		}
	}

	@Override 
	public final void applyTo(Camera camera, Camera.Parameters params) {
	}
	
	@Override
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	public final int getCount() {
		return modes.length;
	}

	@Override
	public final float getItemSpacing() {
		return 60;
	}
	
	@Override
	protected final String getPrefKey() {
		return context.getString(StringIds.shutterModeKey);
	}

	@Override
	protected final String getValueName(int i) {
		// Value names are mode class names, so blocked values recorded for this setting are class
		// names too.
		return modeAt(i).getClass().getName();
	}

	@Override
	public final boolean isWrap() {
		return true;
	}

	@Override
	public final String getLabel(int i) {
		return null;
	}

	@Override
	public final String getTitle() {
		return "Select Shutter Modes";
	}
	
	public final ModeController getSelectedMode() {
		return modes[index];
	}
	
	public final TimerMode getVideoMode() {
		// Relies on the TimerMode being fifth in the array built by the constructor.
		return (TimerMode) modes[4];
	}
}
