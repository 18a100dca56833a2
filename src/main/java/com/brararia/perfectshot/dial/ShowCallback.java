/*
 * When focusing completes, flashes the dial's hand at full alpha, from which it fades back to
 * zero.
 */
package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.capture2.FocusListener;

final class ShowCallback implements FocusListener {
	final DialScreen screen;

	ShowCallback(DialScreen dialScreen) {
		screen = dialScreen;
	}

	@Override
	public final void onFocusDone() {
		screen.flashHand(1f);
	}
}
