/*
 * Callback told when a setting's selection changes.
 */
package com.brararia.perfectshot.camerasettings;

import com.brararia.armodule.camera.PreviewFeature;

public interface SettingListener {
	public void onSettingChanged(PreviewFeature setting);
}
