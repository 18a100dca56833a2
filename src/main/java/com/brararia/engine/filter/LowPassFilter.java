/*
 * Smooths up to four channels of a sample stream with an exponential moving average, under one
 * lock shared by the writer and the readers.
 */
package com.brararia.engine.filter;

/**
 * Low-pass filter over the first four values of each sample. The first sample is taken as is;
 * each later one moves the output a fixed share of the way towards it.
 */
public class LowPassFilter implements ValueFilter {

	private static final int MAX_VALUES = 4;
	private static final float SMOOTHING = 0.25f;

	private float[] values = new float[0];

	@Override
	public synchronized void update(float[] sample) {
		int count = Math.min(sample.length, MAX_VALUES);
		// A change in channel count, including the very first sample, resets the output to the
		// sample itself. An empty first sample leaves the output empty.
		if (values.length != count) {
			values = new float[count];
			System.arraycopy(sample, 0, values, 0, count);
			return;
		}
		for (int i = 0; i < count; i++) {
			// Moves a quarter of the gap each time: with 0 held and a sample of 4, the output
			// becomes 1, then 1.75.
			values[i] += SMOOTHING * (sample[i] - values[i]);
		}
	}

	@Override
	public synchronized float[] getValues() {
		// A copy is returned, so callers cannot alter the filter's state.
		return values.clone();
	}
}
