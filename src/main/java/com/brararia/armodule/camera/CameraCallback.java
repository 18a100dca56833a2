package com.brararia.armodule.camera;

/**
 * Callback interface for notification of camera events.
 *
 */
public interface CameraCallback {
    /**
     * The preview calls onStop on its first frame and after surfaceCreated has started it, and
     * onStart before starting the preview.
     */
    void onStop();
    void onStart();
}
