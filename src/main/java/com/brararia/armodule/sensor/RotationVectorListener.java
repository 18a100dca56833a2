/*
 * Keeps the most recent rotation vector components and reports each event's timestamp to the host;
 * readers copy the stored values out with getValues.
 */
package com.brararia.armodule.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.brararia.armodule.Projection;

public final class RotationVectorListener implements ResettableSensorListener {

	/**
	 * Four slots; a three-value event leaves the fourth slot holding its previous value, which is
	 * 0 at first.
	 */
	private float values[] = new float[4];
	protected Projection host;
	private static RotationVectorListener instance;

	public RotationVectorListener(Projection host) {
		this.host = host;
	}

	/**
	 * The instance keeps the host of the first call and ignores later hosts.
	 */
	public static RotationVectorListener getInstance(Projection host) {
		if (instance == null)
			instance = new RotationVectorListener(host);
		return instance;
	}

	private static void copyValues(float[] srcValues, float[] targetValues) {
		// the sensor may deliver more values than the target can hold
		for (int i = 0; i < srcValues.length && i < targetValues.length; i++) {
			targetValues[i] = srcValues[i];
		}
	}

	@Override
	public final void reset() {
	}
	
	public final void getValues(float[] copy) {
		copyValues(values, copy);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		copyValues(event.values, values);
		host.setRequestTime(event.timestamp);
	}
}
