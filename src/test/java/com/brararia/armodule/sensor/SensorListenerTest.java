/*
 * Feeds shadow sensor events to the orientation listeners and checks the view matrix that
 * Projection builds from them. The cases are accelerometer plus magnetometer, rotation vector with
 * timestamp ordering, and the smoothing in BaseSensorListener. Each sensor gets its Projection as
 * host so its readings reach getViewMatrix.
 */
package com.brararia.armodule.sensor;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brararia.armodule.Projection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorListenerTest {

	/**
	 * The sensor argument delivers the event only to the listeners registered for that sensor.
	 */
	private static void send(ShadowSensorManager sensors, Sensor sensor, long time, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(time).build(), sensor);
	}

	@Test
	public void accelerometerAndMagnetometerGiveTheOrientation() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SensorManager manager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);

		AccelMagOrientationSensor sensor = new AccelMagOrientationSensor(activity, true);
		Projection projection = new Projection(sensor);
		// Sensor and projection refer to each other: the projection is built on the sensor and
		// then set as its host.
		sensor.setHost(projection);
		// With only an accelerometer and a magnetometer present, isSupported reports false.
		assertFalse(SensorProvider.isSupported(manager));
		sensor.startListening();
		assertEquals(2, sensors.getListeners().size());

		// lying flat, top edge to magnetic north
		send(sensors, accelerometer, 10L, 0f, 0f, 9.81f);
		send(sensors, magnetic, 20L, 0f, 20f, -40f);
		float[] m = projection.getViewMatrix();
		assertEquals(1f, m[0], 1e-4f);
		assertEquals(1f, m[5], 1e-4f);
		assertEquals(1f, m[10], 1e-4f);

		sensor.stopListening();
		assertEquals(0, sensors.getListeners().size());
	}

	@Test
	public void rotationVectorListenerCopiesValuesAndAsksForANewViewMatrix() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE));
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(rotation);
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

		RotationVectorOrientationSensor sensor = new RotationVectorOrientationSensor(activity, true);
		Projection projection = new Projection(sensor);
		sensor.setHost(projection);
		sensor.startListening();
		// A gyroscope is present too, yet only one listener registers: the rotation vector's.
		assertEquals(1, sensors.getListeners().size());

		// z = 0.6 and w = 0.8 give cos 1 − 2·0.36 = 0.28 and sin 0.96 round z.
		send(sensors, rotation, 100L, 0f, 0f, 0.6f, 0.8f, 0.5f);
		float[] m = projection.getViewMatrix();
		// 74 degrees round z
		assertEquals(0.28f, m[0], 1e-4f);
		assertEquals(-0.96f, m[1], 1e-4f);

		// an older reading does not ask for a new matrix
		send(sensors, rotation, 50L, 0.6f, 0f, 0f);
		// Timestamp 50 is older than 100, so the x rotation is ignored. At 200 it is taken, and
		// m[0] becomes 1 because a turn round x leaves x alone.
		assertEquals(0.28f, projection.getViewMatrix()[0], 1e-4f);
		send(sensors, rotation, 200L, 0.6f, 0f, 0f);
		assertEquals(1f, projection.getViewMatrix()[0], 1e-4f);
	}

	@Test
	public void baseListenerSmoothsReadingsThroughTheFilter() {
		BaseSensorListener listener = new BaseSensorListener(new Projection(null));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		float[] out = { 7f, 7f, 7f, 7f, 7f };
		// Before any event, getFilteredValues leaves the array untouched, so it still reads 7.
		listener.getFilteredValues(out);
		assertEquals(7f, out[0], 0f);

		listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 4f, 8f, 12f }).setTimestamp(1L).build());
		listener.getFilteredValues(out);
		// The first reading is taken whole; only its three values are written, so out[3] keeps 7.
		assertEquals(4f, out[0], 1e-4f);
		assertEquals(12f, out[2], 1e-4f);
		assertEquals(7f, out[3], 0f);

		listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 8f, 8f, 12f }).setTimestamp(2L).build());
		listener.getFilteredValues(out);
		// x moves from 4 to 8 and is smoothed to a value between them, while y, unchanged at 8,
		// stays at 8.
		assertTrue(out[0] > 4f && out[0] < 8f);
		assertEquals(8f, out[1], 1e-4f);
	}
}
