/*
 * Exposes the camera's supported color effects as a non-persistent list whose selection is written
 * into camera parameters. It defaults to an auto or none entry when one is present.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;

import java.util.List;

public final class ColorEffectSetting extends ListSetting {

	public ColorEffectSetting(Context context, SettingListener listener, List options) {
		super(context, listener, options, "Color Effects");
	}

	@Override
	public final int getMinApiLevel() {
		return 5;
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
		// Returns the first entry matching auto or none, ignoring case; e.g. [sepia, none, mono]
		// gives 1. An empty list, or one with neither entry, gives 0.
		for(int i = 0; i < values.size(); i++) {
			if( ((String)values.get(i)).equalsIgnoreCase("auto")
					||  ((String)values.get(i)).equalsIgnoreCase("none") ) return i;
		}
		
		return 0;
	}

	@Override
	public final int getCount() {
		return values.size();
	}

	@Override
	public final int getOffset() {
		return ModeIds.colorEffect;
	}

	@Override
	public final int getIconRes(int i) {
		return ModeIds.colorEffect;
	}
	
	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		// Skipped when the list is empty, since index then has no entry to point at.
		if(values.size() > 0) params.setColorEffect( (String)this.values.get(index) );
	}

	@Override
	protected final String getPrefKey() {
		return "color-effect";
	}
}
