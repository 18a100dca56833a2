package com.brararia.perfectshot.capture;

/**
 * Two callbacks: onAttached when the mode is attached, onDetached when it is detached.
 */
public interface Listener {
    void onDetached();

    void onAttached();
}
