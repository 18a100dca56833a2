/*
 * A filtered magnetic field listener that passes each event's timestamp to the host as its request
 * time.
 */
package com.brararia.armodule.sensor;

import android.hardware.Sensor;

import com.brararia.armodule.Projection;

public final class MagneticFieldListener extends BaseSensorListener {

	protected static ResettableSensorListener instance;
	
	public MagneticFieldListener(Projection host) {
		super(host);
	}

	/**
	 * Shared instance bound to the first host given; unlike the accelerometer version it does not
	 * call reset, so spike counting stays off.
	 */
	public static ResettableSensorListener getInstance(Projection host) {
		if(instance == null)
		    instance = new MagneticFieldListener(host);
		return instance;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onTimestamp(long timestamp) {
		host.setRequestTime(timestamp);
	}
}
