/*
 * Checks LowPassFilter's smoothing, its cap of four values and that getValues hands out a copy.
 */
package com.brararia.engine.filter;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class LowPassFilterTest {

	@Test
	public void smoothsTowardsEachSampleKeepingAtMostFourValues() {
		ValueFilter filter = new LowPassFilter();
		assertEquals(0, filter.getValues().length);

		filter.update(new float[] { 1f, 2f, 3f, 4f, 5f });
		assertArrayEquals(new float[] { 1f, 2f, 3f, 4f }, filter.getValues(), 0f);

		filter.update(new float[] { 5f, 2f, 3f, 0f, 9f });
		float[] values = filter.getValues();
		// Both entries fit a step a quarter of the way: 1 + (5 − 1)/4 = 2 and 4 + (0 − 4)/4 = 3.
		assertEquals(2f, values[0], 1e-5f);
		assertEquals(2f, values[1], 1e-5f);
		assertEquals(3f, values[3], 1e-5f);

		values[0] = 100f;
		assertEquals(2f, filter.getValues()[0], 1e-5f);
	}
}
