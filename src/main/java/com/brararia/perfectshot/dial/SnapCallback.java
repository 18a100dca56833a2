/*
 * Runs when a snap animation ends: sets the controller's raw and target angles to the snapped
 * radians so the next drag starts from there, then applies the selected mode.
 */
package com.brararia.perfectshot.dial;

import com.brararia.perfectshot.dial2.FinishListener;

final class SnapCallback implements FinishListener {
	final RotationController dial;
	private final float value;

	SnapCallback(RotationController dial, float value) {
		this.dial = dial;
		this.value = value;
	}

	@Override
	public final void onFinished() {
		dial.accumulated = value;
		dial.targetAngle = value;
		dial.model.applyMode();
	}
}
