/*
 * A sensor event listener that also exposes a reset() hook.
 */
package com.brararia.armodule.sensor;

import android.hardware.SensorEventListener;

public interface ResettableSensorListener extends SensorEventListener {
	
	public void reset();
}
