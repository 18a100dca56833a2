/*
 * One-shot preview callback, registered by surfaceCreated, that relays the first preview frame to
 * the owning preview's listener as onStop.
 */
package com.brararia.armodule.camera;

import android.hardware.Camera;

final class PreviewCallbackAdapter implements Camera.PreviewCallback {

    final CameraPreview surface;

    PreviewCallbackAdapter(CameraPreview surface) {
        this.surface = surface;
    }

    /**
     * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], android.hardware.Camera)
     */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // A preview without a listener ignores the frame.
        if (surface.listener != null) {
            surface.listener.onStop();
        }
    }
}
