package com.brararia.perfectshot.controls;

/**
 * Subclasses handle touches, layout and mode changes for the owning CameraMenu.
 */
abstract class MenuTouchHandler {
	public MenuTouchHandler(CameraMenu owner) {
		this.owner = owner;
	}

	protected abstract boolean handleTouch(int source, float x, float y);

	protected abstract void layout();

	protected abstract void onModeChanged(int mode);

	protected CameraMenu owner;
}
