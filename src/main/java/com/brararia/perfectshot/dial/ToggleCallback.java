package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.capture.Listener;
import com.brararia.perfectshot.controls.CameraMenu;

/**
 * Mirrors the video mode onto the menu: attaching turns recording on, detaching turns it off.
 */
final class ToggleCallback implements Listener {
	final DialScreen screen;
	private final CameraMenu menu;

	ToggleCallback(DialScreen dialScreen, CameraMenu menu) {
		screen = dialScreen;
		this.menu = menu;
	}

	@Override
	public final void onDetached() {
		menu.setRecording(false);
	}

	@Override
	public final void onAttached() {
		menu.setRecording(true);
	}
}
