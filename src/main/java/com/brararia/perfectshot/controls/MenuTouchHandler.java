/*
 * Base for the handlers that a CameraMenu hands its touches, layout and orientation changes to.
 * Each handler keeps that menu in owner.
 */
package com.brararia.perfectshot.controls;

/**
 * Subclasses handle touches, layout and orientation changes for the owning CameraMenu.
 */
abstract class MenuTouchHandler {
	public MenuTouchHandler(CameraMenu owner) {
		this.owner = owner;
	}

	protected abstract boolean handleTouch(int source, float x, float y);

	protected abstract void layout();

	protected abstract void onOrientationChanged(int orientation);

	protected CameraMenu owner;
}
