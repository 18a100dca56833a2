/*
 * Restarts the preview after a parameter failure and reports the outcome to the capture listener.
 * It then cancels and clears the controller's retryTimer, so the next failure shows the recovery
 * toast again.
 */
package com.brararia.perfectshot.capture2;

import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.perfectshot.PlatformHolder;

import java.util.TimerTask;

final class RetryTask extends TimerTask {
	final CameraController owner;
	
	RetryTask (final CameraController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.startPreview();
			owner.captureListener.onPreviewRestarted(true);
		} catch (final CameraUnavailableException e) {
			PlatformHolder.trace();
			owner.captureListener.onPreviewRestarted(false);
		}
		owner.retryTimer.cancel();
		owner.retryTimer = null;
	}
}
