package com.brararia.engine.filter;

/**
 * Smooths a stream of sensor samples.
 */
public interface ValueFilter {

	/**
	 * Takes one sample.
	 */
	void update(float[] values);

	/**
	 * The latest smoothed vector; empty before the first sample, never null.
	 */
	float[] getValues();
}
