/*
 * Exposes the camera's supported scene modes as a non-persistent list written into camera
 * parameters, defaulting to auto when offered. All entries share the scene-mode offset and have no
 * icon.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;

import java.util.List;

public final class SceneModeSetting extends ListSetting {

	public SceneModeSetting(Context context, SettingListener listener, List options) {
		super(context, listener, options, "Scene Modes");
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
	protected final int getDefaultIndex() {
		for(int i = 0; i < values.size(); i++) {
			// Case-insensitive match; e.g. [night, auto] gives 1, and a list without auto gives 0.
			if( ((String)values.get(i)).equalsIgnoreCase( "auto" ) ) return i;
		}
		
		return 0;
	}

	@Override
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	public final int getCount() {
		return values.size();
	}

	@Override
	public final int getIconRes(int i) {
		return 0;
	}

	@Override
	public final int getOffset() {
		return ModeIds.sceneMode;
	}

	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		// Skipped on an empty list.
		if(values.size() > 0) params.setSceneMode( (String)this.values.get(index) );
	}

	@Override
	protected final String getPrefKey() {
		return "scene-mode";
	}
}
