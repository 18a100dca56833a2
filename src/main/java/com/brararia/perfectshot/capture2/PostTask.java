/*
 * Timer task that moves a deferred parameter apply onto the controller's handler thread.
 */
package com.brararia.perfectshot.capture2;

import java.util.TimerTask;

final class PostTask extends TimerTask {
	final CameraController owner;

	PostTask (final CameraController owner) {
		this.owner = owner;
	}

	@Override
	public final void run () {
		owner.handler.post(new ApplyParamsRunnable(this));
	}
}
