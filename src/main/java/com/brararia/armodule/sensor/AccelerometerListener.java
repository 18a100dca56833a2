/*
 * A filtered accelerometer listener that reports each event's timestamp to the host as its request
 * time.
 */
package com.brararia.armodule.sensor;

import android.hardware.Sensor;

import com.brararia.armodule.Projection;

/**
 * An event listener to capture device orientation for its axis.
 * 
 */
public final class AccelerometerListener extends BaseSensorListener {

	protected static ResettableSensorListener instance;

	public AccelerometerListener(Projection host) {
		super(host);
	}

	/**
	 * Returns one shared instance bound to the host of the first call, and re-arms spike counting
	 * on every call by setting the threshold to 15.
	 */
	public static ResettableSensorListener getInstance(Projection host) {
		if (instance == null)
			instance = new AccelerometerListener(host);
		instance.reset();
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
