package com.brararia.perfectshot.capture2;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

import java.util.ArrayList;
import java.util.Timer;

/** Manages a focus task, and waits for completion. */
public abstract class AutoFocusWaiter implements AutoFocusCallback {
	private Timer timer = new Timer();
	/**
	 * Holds AutoFocusCallback items. Nulls are never added.
	 */
	private ArrayList callbacks = new ArrayList();
	boolean finished;

	/** Not allowed outside package. */
	AutoFocusWaiter () {
	}
	
	/** Starts the timeout after which the focus task counts as failed. */
	public final void startTimeout () {
		timer.schedule(new FocusTimeoutTask(this), 5000);
	}
	
	/** Adds an item to the list of callbacks called on completion. */
	public final void addCallback (final AutoFocusCallback callback) {
		if (callback != null) {
			callbacks.add(callback);
		}
	}
	
	@Override
	public void onAutoFocus (final boolean success, final Camera camera) {
		// The first result, from the camera or the timeout, wins. The timer is cancelled so no
		// second result is delivered.
		if (!finished) {
			finished = true;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (callbacks.size() > 0) {
				for (int i = 0; i < callbacks.size(); i ++) {
					((AutoFocusCallback) callbacks.get(i)).onAutoFocus(success, camera);
				}
			}
		}
	}

}
