package com.brararia.perfectshot.capture;

/**
 * Receives the motion updates of a {@link TiltSensor}.
 */
public interface MotionListener {
	
	/**
	 * Called by the {@link TiltSensor} when its state changes: <code>-1</code> paused, <code>0</code> still,
	 * <code>1</code> moving.
	 * 
	 * @param oldState Previous state.
	 * @param newState New state.
	 */
	void onStateChanged(int oldState, int newState);
	
	/**
	 * Called by the {@link TiltSensor} for each sensor event.
	 * 
	 * @param movement Device motion.
	 * @param timestamp When the sensor took the measurement in nanoseconds.
	 * @param state <code>1</code> if the motion is above the threshold, else <code>0</code>.
	 */
	void onSensorUpdate(float movement, long timestamp, int state);
	
	/**
	 * Called by the {@link TiltSensor} when it starts listening.
	 */
	void onSensorReset();
    
}
