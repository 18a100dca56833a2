/*
 * Robolectric tests of Projection with a sensor fixed at the identity orientation. The first
 * checks that the projection matrix's x and y scale follow the tangent of the field of view
 * divided by the zoom, with y adjusted by the 480 over 800 aspect ratio. The second checks that
 * the screen centre maps straight ahead at depth -10 and that screenToWorld and projectToScreen
 * undo each other.
 */
package com.brararia.armodule;

import android.opengl.Matrix;

import com.brararia.armodule.sensor.SensorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

	/** Reports the device looking straight ahead. */
	public static final SensorProvider LEVEL = new SensorProvider(true) {
		@Override
		public void getOrientationMatrix(float[] orientationMatrix) {
			// Fills the identity, so the sensor reports no rotation.
			Matrix.setIdentityM(orientationMatrix, 0);
		}

		@Override
		public void stopListening() {
		}

		@Override
		public void startListening() {
		}
	};

	@Test
	public void frustumFollowsFieldOfViewViewportAndZoom() throws InterruptedException {
		Projection projection = new Projection(LEVEL);
		projection.setViewport(800, 480);
		// m[0] should be 1 / tan(fov) and m[5] that value divided by 0.6, which is 480 / 800.
		float f = (float) Math.tan(Math.toRadians(Projection.defaultFieldOfView));
		float[] m = projection.getProjectionMatrix();
		assertEquals(1 / f, m[0], 1e-4f);
		assertEquals(1 / (0.6f * f), m[5], 1e-4f);

		// changes are time stamped in milliseconds: a later one is seen in a later millisecond
		Thread.sleep(2);
		projection.setZoom(2f);
		projection.setFieldOfView(20f);
		// Zoom 2 halves the tangent: tan(20°) / 2 ≈ 0.182, so m[0] ≈ 5.49 and m[5] ≈ 9.16.
		f = (float) Math.tan(Math.toRadians(20)) / 2;
		m = projection.getProjectionMatrix();
		assertEquals(1 / f, m[0], 1e-4f);
		assertEquals(1 / (0.6f * f), m[5], 1e-4f);
	}

	@Test
	public void screenToWorldAndProjectToScreenAreInverse() {
		Projection projection = new Projection(LEVEL);
		projection.setViewport(800, 480);
		// Both matrices are fetched first so that the conversions below work from current values.
		projection.getProjectionMatrix();
		projection.getViewMatrix();

		float[] world = new float[4];
		// 400, 240 is the viewport centre, which maps to x 0, y 0 at depth -10.
		projection.screenToWorld(400, 240, world);
		assertEquals(0f, world[0], 1e-4f);
		assertEquals(0f, world[1], 1e-4f);
		assertEquals(-10f, world[2], 1e-4f);

		// A point right of and above the centre, so the round trip is tested away from the axis.
		projection.screenToWorld(700, 100, world);
		float[] screen = new float[2];
		projection.projectToScreen(world, screen);
		assertEquals(700f, screen[0], 1e-2f);
		assertEquals(100f, screen[1], 1e-2f);
		// screen y grows downwards, world y upwards
		assertEquals(true, world[1] > 0);
	}
}
