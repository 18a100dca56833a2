/*
 * Reports a failed focus with no camera if the waiter has not finished yet.
 */
package com.brararia.perfectshot.capture2;

import java.util.TimerTask;

final class FocusTimeoutTask extends TimerTask {
	final AutoFocusWaiter waiter;
	FocusTimeoutTask (final AutoFocusWaiter waiter) {
		this.waiter = waiter;
	}
	
	@Override
	public final void run () {
		if (!waiter.finished) {
			waiter.onAutoFocus(false, null);
		}
	}
}
