/*
 * Applies the controller's deferred parameter on the handler thread, then empties the pending
 * slot.
 */
package com.brararia.perfectshot.capture2;

final class ApplyParamsRunnable implements Runnable {
	final PostTask owner;
	
	ApplyParamsRunnable (final PostTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run () {
		owner.owner.applyParameter(owner.owner.pendingParameters);
		owner.owner.pendingParameters = null;
	}
}
