package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.capture.Listener;
import com.brararia.perfectshot.controls.CameraMenu;

/**
 * Mirrors burst mode onto the menu: done turns recording on, cancel turns it off.
 */
final class ToggleCallback implements Listener {
	final DialScreen screen;
	private final CameraMenu menu;

	ToggleCallback(DialScreen dialScreen, CameraMenu menu) {
		screen = dialScreen;
		this.menu = menu;
	}

	@Override
	public final void onCancel() {
		menu.setRecording(false);
	}

	@Override
	public final void onDone() {
		menu.setRecording(true);
	}
}
