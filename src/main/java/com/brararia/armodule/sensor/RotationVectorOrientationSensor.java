/*
 * Replaces the accelerometer and magnetometer path with the rotation vector sensor. Its listener,
 * created in setHost, stores the latest components, and getOrientationMatrix turns them into a 4x4
 * rotation matrix, optionally remapped for landscape. getListener handles the rotation vector
 * itself and hands other types to the parent; the inherited registerSensor and unregisterSensor
 * reach the rotation vector listener through this override. Only the rotation vector sensor is
 * registered or unregistered here.
 */
package com.brararia.armodule.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.brararia.armodule.Projection;

public class RotationVectorOrientationSensor extends AccelMagOrientationSensor {

	RotationVectorListener rotationVectorListener;
	protected float rotationVector[] = new float[16];

	public RotationVectorOrientationSensor(Context context, boolean rotationEnabled) {
		super(context, rotationEnabled);
	}

	@Override
	public final ResettableSensorListener getListener(int sensorType) {
		ResettableSensorListener l = null;
		switch (sensorType) {
		case Sensor.TYPE_ROTATION_VECTOR:
			l = rotationVectorListener;
			break;

		default:
			return super.getListener(sensorType);
		}
		return l;
	}

	@Override
	public final void setHost(Projection host) {
		super.setHost(host);
		rotationVectorListener = new RotationVectorListener(host);
	}

	/**
	 * Converts the rotation vector quaternion into a rotation matrix.
	 */
	@Override
	public final synchronized void getOrientationMatrix(float[] orientation) {
		rotationVectorListener.getValues(rotationVector);

		float tempR[] = new float[16];
		float q0, q1, q2, q3, sq_q1, sq_q2, sq_q3, q1_q2, q3_q0, q1_q3, q2_q0, q2_q3, q1_q0;
		// Components 0 to 2 are the vector part and component 3 is the scalar.
		q1 = rotationVector[0];
		q2 = rotationVector[1];
		q3 = rotationVector[2];
		q0 = rotationVector[3];
		// rotationVector holds 16 floats, so this branch runs on every call and q0 is rebuilt from
		// the vector part. For example, q1 = 0.6 and q2 = q3 = 0 give 1 - 0.36 = 0.64, so q0 =
		// 0.8; a negative remainder from rounding gives 0.
		if(rotationVector.length != 4) {
	        //if q0 is missing, use the other already normalised components
	        //to work q0
	        q0 = 1 - q1 * q1 - q2 * q2 - q3 * q3;;
	        q0 = (q0 > 0) ? (float)Math.sqrt(q0) : 0;
	    }
		sq_q1 = 2 * q1 * q1;
		sq_q2 = 2 * q2 * q2;
		sq_q3 = 2 * q3 * q3;
		q1_q2 = 2 * q1 * q2;
		q3_q0 = 2 * q3 * q0;
		q1_q3 = 2 * q1 * q3;
		q2_q0 = 2 * q2 * q0;
		q2_q3 = 2 * q2 * q3;
		q1_q0 = 2 * q1 * q0;

		if (tempR.length == 9) {
			tempR[0] = 1 - sq_q2 - sq_q3;
			tempR[1] = q1_q2 - q3_q0;
			tempR[2] = q1_q3 + q2_q0;

			tempR[3] = q1_q2 + q3_q0;
			tempR[4] = 1 - sq_q1 - sq_q3;
			tempR[5] = q2_q3 - q1_q0;

			tempR[6] = q1_q3 - q2_q0;
			tempR[7] = q2_q3 + q1_q0;
			tempR[8] = 1 - sq_q1 - sq_q2;
		} else if (tempR.length == 16) {
			tempR[0] = 1 - sq_q2 - sq_q3;
			tempR[1] = q1_q2 - q3_q0;
			tempR[2] = q1_q3 + q2_q0;
			tempR[3] = 0.0f;

			tempR[4] = q1_q2 + q3_q0;
			tempR[5] = 1 - sq_q1 - sq_q3;
			tempR[6] = q2_q3 - q1_q0;
			tempR[7] = 0.0f;

			tempR[8] = q1_q3 - q2_q0;
			tempR[9] = q2_q3 + q1_q0;
			tempR[10] = 1 - sq_q1 - sq_q2;
			tempR[11] = 0.0f;

			tempR[12] = tempR[13] = tempR[14] = 0.0f;
			tempR[15] = 1.0f;
		}

		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);

		if (rotationEnabled) {
			Matrix.multiplyMM(orientation, 0, identity, 0, tempR, 0);
		} else {
			float[] remapped = new float[16];
			SensorManager.remapCoordinateSystem(tempR, SensorManager.AXIS_Y,
					SensorManager.AXIS_MINUS_X, remapped);
			Matrix.multiplyMM(orientation, 0, identity, 0, remapped,
					0);
		}
	}

	@Override
	public final void stopListening() {
		super.unregisterSensor(Sensor.TYPE_ROTATION_VECTOR);
	}

	@Override
	public final void startListening() {
		// Unlike the parent, this does not clear the shared paused flag.
		super.registerSensor(Sensor.TYPE_ROTATION_VECTOR);
	}
}
