/*
 * Builds the device orientation matrix from accelerometer and magnetic field readings. setHost
 * must run first, because it creates the two filtered listeners that getListener, startListening
 * and getOrientationMatrix rely on. Each orientation request pulls the latest filtered gravity and
 * field vectors, turns them into a rotation matrix and optionally remaps its axes. The sensor
 * manager and paused flag are static and shared with every other provider.
 */
package com.brararia.armodule.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.brararia.armodule.Projection;

import java.util.List;

public class AccelMagOrientationSensor extends SensorProvider {

	AccelerometerListener accelerometerListener;
	MagneticFieldListener magneticListener;

	public AccelMagOrientationSensor(Context context, boolean rotationEnabled) {
		super(rotationEnabled);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// These seed vectors are used until the filters supply values; getFilteredValues
		// overwrites them on each orientation request.
		geomagnetic = new float[] { -12f, 27f, -20f, 0 };
		gravity = new float[] { 7.5f, 0, 6f, 0 };
	}

	@Override
	public ResettableSensorListener getListener(int sensorType) {
		BaseSensorListener l = null;
		switch (sensorType) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			l = magneticListener;
			break;

		case Sensor.TYPE_ACCELEROMETER:
			l = accelerometerListener;
			break;
		}
		return l;
	}

	@Override
	public void setHost(Projection host) {
		super.setHost(host);
		magneticListener = new MagneticFieldListener(host);
		accelerometerListener = new AccelerometerListener(host);
	}

	private float[] geomagnetic;
	private float[] gravity;

	@Override
	public synchronized void getOrientationMatrix(float[] orientationMatrix) {
		float[] R = new float[16];
		float[] I = new float[16];
		float[] identity = new float[16];
		float tempR[] = new float[16];

		Matrix.setIdentityM(orientationMatrix, 0);
		Matrix.setIdentityM(identity, 0);

		accelerometerListener.getFilteredValues(gravity);
		magneticListener.getFilteredValues(geomagnetic);
		SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);

		if (rotationEnabled) {
			Matrix.multiplyMM(orientationMatrix, 0, identity, 0, R, 0);
		} else {
			// Maps device Y onto world X and device minus X onto world Y, the mapping used for a
			// device turned a quarter turn into landscape.
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
					SensorManager.AXIS_MINUS_X, tempR);
			Matrix.multiplyMM(orientationMatrix, 0, identity, 0, tempR,
					0);
		}
	}

	@Override
	public void stopListening() {
		unregisterSensor(Sensor.TYPE_ACCELEROMETER);
		unregisterSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public final void unregisterSensor(int sensorType) {
		getSensorManager().unregisterListener(getListener(sensorType));
	}

	@Override
	public void startListening() {
		registerSensor(Sensor.TYPE_ACCELEROMETER);
		registerSensor(Sensor.TYPE_MAGNETIC_FIELD);
		paused = false;
	}

	/**
	 * Uses the first sensor listed for the type at game rate; when the device lists none, it
	 * registers nothing and returns false.
	 */
	public final boolean registerSensor(int sensorType) {
		boolean supported = false;
		List sensors = getSensorList(sensorType);

		ResettableSensorListener l = getListener(sensorType);
		if (sensors.size() > 0) {
			getSensorManager().registerListener(l,
					(Sensor) sensors.get(0),
					SensorManager.SENSOR_DELAY_GAME);
			supported = true;
		}
		return supported;
	}
}
