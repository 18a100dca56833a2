/*
 * Calls the capture listener's onShutter; takePicture posts it to the handler.
 */
package com.brararia.perfectshot.capture2;

final class NotifyTask implements Runnable {
	final CameraController owner;

	NotifyTask (final CameraController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.captureListener.onShutter();
	}
}
