/*
 * Base class for orientation sources: subclasses fill a 4x4 orientation matrix and start or stop
 * their sensors. The sensor manager and paused flag are static, so every provider and listener
 * sees the same ones. A subclass must set the manager before getSensorList or getSensorManager is
 * used.
 */
package com.brararia.armodule.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brararia.armodule.Projection;

import java.util.List;

public abstract class SensorProvider {

	protected static SensorManager sensorManager;
	protected Projection host;
	protected static boolean paused = false;
	protected boolean rotationEnabled;

	public SensorProvider(boolean rotationEnabled) {
		this.rotationEnabled = rotationEnabled;
	}

	public abstract void getOrientationMatrix(float[] orientationMatrix);

	public abstract void stopListening();

	public abstract void startListening();

	public static boolean isPaused() {
		return paused;
	}

	public static SensorManager getSensorManager() {
		return sensorManager;
	}

	public static List getSensorList(int type) {
		return sensorManager.getSensorList(type);
	}

	/**
	 * Requires both a gyroscope and a rotation vector sensor to be listed.
	 */
	public static boolean isSupported(SensorManager sensorManager) {
		boolean isSupported = hasSensor(sensorManager, Sensor.TYPE_GYROSCOPE)
				&& hasSensor(sensorManager, Sensor.TYPE_ROTATION_VECTOR);
		return isSupported;
	}

	private static boolean hasSensor(SensorManager sensorManager, int sensorType) {
		return sensorManager.getSensorList(sensorType).size() > 0;
	}

	/**
	 * Default mapping to the shared listener singletons, each bound to the host from its first
	 * creation; returns null for any other type.
	 */
	public ResettableSensorListener getListener(int sensorType) {
		ResettableSensorListener l = null;
		switch (sensorType) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			l = MagneticFieldListener.getInstance(host);
			break;

		case Sensor.TYPE_ACCELEROMETER:
			l = AccelerometerListener.getInstance(host);
			break;

		case Sensor.TYPE_ROTATION_VECTOR:
			l = RotationVectorListener.getInstance(host);
			break;
		}
		return l;
	}

	public void setHost(Projection host) {
		this.host = host;
	}

}
