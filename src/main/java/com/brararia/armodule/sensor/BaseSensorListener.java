/*
 * Feeds every event to a low-pass filter and lets subclasses react to each event's timestamp
 * through onTimestamp. Once reset() has armed a threshold, it also tracks rapid spikes in the
 * first value.
 */
package com.brararia.armodule.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.brararia.engine.filter.LowPassFilter;
import com.brararia.engine.filter.ValueFilter;
import com.brararia.armodule.Projection;

/**
 * Passes every event through a LowPassFilter. getFilteredValues copies out its latest output.
 */
public class BaseSensorListener implements ResettableSensorListener {

	protected Projection host;
	private ValueFilter filter;
	private boolean hasNewValues = false;

	public BaseSensorListener(Projection host) {
		filter = new LowPassFilter();
		this.host = host;
		// A threshold of 0 turns spike counting off until reset() sets it.
		threshold = 0f;
		lastSpikeTimestamp = 0;
	}

	@Override
	public final void reset() {
		this.threshold = 15f;
	}

	public void onTimestamp(long timestamp) {
	}

	/**
	 * result must be at least as long as the filter's output array.
	 */
	public final void getFilteredValues(final float[] result) {
		if (filter != null) {
			float[] filtered = filter.getValues();
			for (int i = 0; i < filtered.length; i++)
				result[i] = filtered[i];
			hasNewValues = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private long previousTimestamp;
	private float threshold;
	private int cycleCount;
	private long lastSpikeTimestamp;
	private boolean spikeActive;
	private int eventCount;
	private long firstTimestamp = 0L;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// While the shared paused flag is set, events are ignored entirely.
		if (AccelMagOrientationSensor.isPaused())
		    return;
		// count spikes of the first value above the threshold
		if (threshold != 0f) {
			// A spike starts when the first value exceeds the threshold and the previous event did
			// not start one. Any other event clears spikeActive, including a second reading that
			// is still above the threshold.
			if (event.values[0] > threshold && !spikeActive) {
				// Timestamps are in nanoseconds, so spikes less than 200 ms apart raise
				// cycleCount, which wraps to 0 on the third; a slower spike restarts the count.
				if (event.timestamp - lastSpikeTimestamp < 200000000L) {
					cycleCount++;
					if (cycleCount > 2) { // 3rd spike
						cycleCount = 0;
					}
				} else {
					cycleCount = 0;
				}
				lastSpikeTimestamp = event.timestamp;
				spikeActive = true;
			} else {
				spikeActive = false;
			}
		} else {
			spikeActive = false;
		}

		if (filter == null) {
			eventCount++;
			if (firstTimestamp == 0L)
				firstTimestamp = event.timestamp;
		} else {
			try {
				// A failing update is logged and swallowed, and hasNewValues is still set.
				filter.update(event.values);
			} catch (Exception e) {
				e.printStackTrace();
			}

			hasNewValues = true;
			if (!AccelMagOrientationSensor.isPaused())
			    onTimestamp(event.timestamp);
		}
	}
}
