/*
 * Forwards setting changes to the dial screen, which reloads its selected mode and points the
 * handle at it; the changed feature itself is not used.
 */
package com.brararia.perfectshot.dial;

import com.brararia.armodule.camera.PreviewFeature;
import com.brararia.perfectshot.camerasettings.SettingListener;

final class ResultListener implements SettingListener {
	final DialScreen dialScreen;

	ResultListener(DialScreen dialScreen) {
		this.dialScreen = dialScreen;
	}

	@Override
	public final void onSettingChanged(PreviewFeature setting) {
		dialScreen.loadItem();
	}
}
