/*
 * Relays index changes from the Dial animator to the shutter mode setting, selecting the mode at
 * that index.
 */
package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.dial2.IndexListener;

final class SpeedListener implements IndexListener {
	final RotationController dial;

	SpeedListener(RotationController dial) {
		this.dial = dial;
	}

	@Override
	public final void onIndexChanged(int step) {
		dial.model.select(step);
	}
}
