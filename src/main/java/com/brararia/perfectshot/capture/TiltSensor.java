package com.brararia.perfectshot.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brararia.perfectshot.StorageSettings;

import java.util.List;
import java.util.Vector;

/**
 * Wrapper for the system motion sensor. Uses the gyroscope if the device has one and falls back to the differentiated
 * accelerometer otherwise. Passes the combined motion value to the registered {@link MotionListener} instances.
 */
public final class TiltSensor implements SensorEventListener {

    /** Combined motion value of the last sensor event. */
    private float tilt;

    private boolean listening;

    /** Last state sent to the listeners. */
    private int state;

    private boolean hasGyro;

    /** Previous accelerometer values, for devices without a gyroscope. */
    private float[] lastValues;
    private boolean paused;
    /**
     * Holds MotionListener instances.
     */
    private Vector listeners;

    private SensorManager sensorManager;

    public TiltSensor(Context c) {
        this.sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        this.listeners = new Vector<MotionListener>();
    }

    /**
     * @param n New state, sent to the <code>MotionListener</code> instances if it changed.
     */
    private void setState(int n) {
        if(this.state != n) {
            for(int i = 0; i < this.listeners.size(); i++) {
                // The size is checked again inside the loop because a callback may remove
                // listeners.
                if(i < this.listeners.size()) ((MotionListener) this.listeners.get(i)).onStateChanged(this.state, n);
            }
        }
        // The state is stored even when unchanged.
        this.state = n;
    }

    /**
     * Passes the tilt value computed in the {@link #onSensorChanged(SensorEvent)} method to the listeners.
     */
    private synchronized void processEvent(SensorEvent e) {
        // Events are dropped with no listeners, while paused, or while StorageSettings.capturing
        // is false. No state change is sent then either.
        if(this.listeners.size() <= 0) return;
        if(this.isPaused()) return;
        if(!StorageSettings.capturing) return;

        // State 1 when |tilt| exceeds 0.15.
        int n = Math.abs(this.tilt) > 0.15f ? 1 : 0;
        for(int i = 0; i < this.listeners.size(); i++) {
            if(i < this.listeners.size()) ((MotionListener) this.listeners.get(i)).onSensorUpdate(this.tilt, e.timestamp, n);
        }

        // Listeners receive the update before any state change it causes.
        this.setState(n);
    }

    /**
     * @return Result.
     */
    private synchronized boolean isPaused() {
        return this.paused;
    }

    /**
     * Unregisters from the sensor.
     */
    public final void stopListening() {
        // Unregisters only once, however often this is called.
        if(this.listening) {
            this.listening = false;
            this.sensorManager.unregisterListener(this);
        }

        for(int i = 0; i < this.listeners.size(); i++) {
            if(i < this.listeners.size()) {
                this.listeners.get(i);
            }
        }
    }

    /**
     * @param l Interface <code>MotionListener</code>.
     */
    public final synchronized void removeListener(MotionListener l) {
        this.listeners.remove(l);
    }

    /**
     * Registers with the gyroscope, or the accelerometer if there is none.
     */
    public final void startListening() {
        this.listening = true;

        List<Sensor> gyroList = this.sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        // The gyroscope is preferred. Both sensors use SENSOR_DELAY_GAME.
        if(gyroList.size() > 0) {
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_GAME);
            this.hasGyro = true;
        } else {
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            this.hasGyro = false;
        }

        for(int i = 0; i < this.listeners.size(); i++) {
            if(i < this.listeners.size()) ((MotionListener) this.listeners.get(i)).onSensorReset();
        }
        // Clears a pause left over from before the restart.
        this.paused = false;
    }

    /**
     * Adds a listener; it is reset at once if the sensor is already listening.
     * 
     * @param l {@link MotionListener} linked with this sensor.
     */
    public final synchronized void addListener(MotionListener l) {
        this.listeners.add(l);
        if(this.listening) l.onSensorReset();
    }

    /**
     * Resumes passing sensor updates and notifies the listeners of the state change.
     */
    public final synchronized void resume() {
        this.paused = false;
        this.setState(0);
    }

    /**
     * Stops passing sensor updates and notifies the listeners of the state change.
     */
    public final synchronized void pause() {
        this.paused = true;
        this.setState(-1);
    }

    /**
     * Not used.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent e) {
        float x = 0.0f;
        float y = 0.0f;
        if(this.hasGyro) {
            // x is the largest component and y the smallest.
            x = Math.max(Math.max(e.values[0], e.values[1]), e.values[2]);
            y = Math.min(Math.min(e.values[0], e.values[1]), e.values[2]);
        } else {
            // The first reading is compared against zeros, so it yields half the raw values.
            if(this.lastValues == null) this.lastValues = new float[] {0, 0, 0};
            float rx = e.values[0] - this.lastValues[0];
            float ry = e.values[1] - this.lastValues[1];
            float rz = e.values[2] - this.lastValues[2];
            // Halved differences between consecutive accelerometer readings.
            x = 0.5f * Math.max(Math.max(rx, ry), rz);
            y = 0.5f * Math.min(Math.min(rx, ry), rz);
            this.lastValues[0] = e.values[0];
            this.lastValues[1] = e.values[1];
            this.lastValues[2] = e.values[2];
        }

        // Keeps the signed value with the larger magnitude, ties going to y. For (0.2, -0.5, 0.1):
        // x = 0.2, y = -0.5, tilt = -0.5.
        if(Math.abs(x) > Math.abs(y)) {
            this.tilt = x;
        } else {
            this.tilt = y;
        }
        this.processEvent(e);
    }

}
