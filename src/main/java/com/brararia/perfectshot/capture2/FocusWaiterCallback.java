/*
 * After the queued callbacks run, clears the controller's focusBusy and stores success in
 * focusLocked.
 */
package com.brararia.perfectshot.capture2;

import android.hardware.Camera;

final class FocusWaiterCallback extends AutoFocusWaiter {
	final CameraController owner;
	
	FocusWaiterCallback (final CameraController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAutoFocus (final boolean success, final Camera camera) {
		super.onAutoFocus(success, camera);
		owner.focusBusy = false;
		owner.focusLocked = success;
	}
}
