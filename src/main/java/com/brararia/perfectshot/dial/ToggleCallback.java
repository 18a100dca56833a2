package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.capture.Listener;
import com.brararia.perfectshot.controls.CameraMenu;

/**
 * Mirrors burst mode onto the menu: done turns recording on, cancel turns it off.
 */
final class ToggleCallback implements Listener {
	final DialScreen screen;
	private final CameraMenu item;

	ToggleCallback(DialScreen dialScreen, CameraMenu menu) {
		screen = dialScreen;
		item = menu;
	}

	@Override
	public final void onCancel() {
		item.setRecording(false);
	}

	@Override
	public final void onDone() {
		item.setRecording(true);
	}
}
