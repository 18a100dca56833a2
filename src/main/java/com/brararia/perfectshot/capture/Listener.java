package com.brararia.perfectshot.capture;

/**
 * Two callbacks: onDone on completion, onCancel on cancellation.
 */
public interface Listener {
    void onCancel();

    void onDone();
}
