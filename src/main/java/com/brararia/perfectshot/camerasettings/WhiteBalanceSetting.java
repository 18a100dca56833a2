/*
 * Exposes the camera's white balance modes as a non-persistent list, limited to modes with a known
 * icon id. The selection is written into camera parameters, and auto is the default when present.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;

import java.util.List;

public final class WhiteBalanceSetting extends ListSetting {

	public WhiteBalanceSetting(Context context, SettingListener listener, List options) {
		super(context, listener, options, "White Balance");
	}
	
	@Override
	public final float getAspectAngle() {
		return 420;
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
	public final int getMinApiLevel() {
		return 5;
	}

	@Override
	protected final boolean accept(String entry) {
		// Entries with no known icon id are dropped at construction, so only cloudy variants,
		// fluorescent, incandescent, daylight and auto remain.
		return toWhiteBalanceId(entry) != 0;
	}
	
	@Override
	protected final int getDefaultIndex() {
		for(int i = 0; i < values.size(); i++) {
			if( ((String)values.get(i)).equalsIgnoreCase("auto") ) return i;
		}
		
		return 0;
	}
	
	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		params.setWhiteBalance( (String) values.get(index) );
	}
	
	static private int toWhiteBalanceId(String label) {
		// Cloudy is matched by case-sensitive substring, so cloudy-daylight also gets the cloudy
		// icon; the other modes need an exact case-insensitive match.
		return label.contains("cloudy") ? ModeIds.whiteBalanceCloudy: 
				label.equalsIgnoreCase("fluorescent")? ModeIds.whiteBalanceFluorescent: 
				label.equalsIgnoreCase("incandescent")? ModeIds.whiteBalanceIncandescent: 
				label.equalsIgnoreCase("daylight")? ModeIds.whiteBalanceDaylight: 
				label.equalsIgnoreCase("auto")? ModeIds.whiteBalanceAuto: 0;
	}
	
	@Override
	public final int getIconRes(int i) {
		return toWhiteBalanceId( getLabel(i) );
	}
	
	 @Override
	protected final String getPrefKey() {
		
		return "white-balance";
	}
}
