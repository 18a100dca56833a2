/*
 * Presents the camera's flash modes as a saved list that keeps only auto, off and on, each mapped
 * to its icon id. The selection is written into camera parameters, and off is the default when
 * offered.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;

import java.util.List;

public final class FlashModeSetting extends ListSetting {

	public FlashModeSetting(Context context, SettingListener listener, List options) {
		super(context, listener, options, "Flash Modes");
	}

	@Override
	public final int getMinApiLevel() {
		return 5;
	}

	@Override
	protected final boolean isPersistent() {
		return true;
	}

	@Override
	protected final boolean accept(String label) {
		// Entries without a known icon id are dropped at construction, so the list holds at most
		// these three modes.
		return toFlashId(label) != 0;
	}
	
	@Override 
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	public final int getIconRes(int i) {
		return toFlashId( getLabel(i) );
	}
	
	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		if(values.size() > 0) params.setFlashMode( (String)values.get(index) );
	}

	@Override
	protected final int getDefaultIndex() {
		for(int i = 0; i < values.size(); i++) {
			// Case-insensitive search for off; returns 0 when off is absent.
			if( ((String)values.get(i)).equalsIgnoreCase("off") ) return i;
		}
		
		return 0;
	}

	private static int toFlashId(String label) {
		// Any other label gives 0, which accept treats as a rejection.
		return label.equalsIgnoreCase("auto")? ModeIds.flashAuto: 
				label.equalsIgnoreCase("off")? ModeIds.flashOff: 
				label.equalsIgnoreCase("on")? ModeIds.flashOn: 0;
	}

	@Override
	protected final String getPrefKey() {
		return "flash-mode";
	}
}
