/*
 * Takes the picture when focus ends, whatever the success flag, including a timeout's false.
 */
package com.brararia.perfectshot.capture2;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

final class FocusCallbackAdapter implements AutoFocusCallback {
	final CameraController owner;
	FocusCallbackAdapter (final CameraController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAutoFocus (final boolean success, final Camera camera) {
		owner.takePicture();
	}
}
