package com.brararia.armodule.camera;

import android.hardware.Camera;

import java.util.ArrayList;

/**
 * Sets the preview size of the camera.
 * 
 */
public final class PreviewSizeFeature implements PreviewFeature {

    private int height;

    private int width;

    private ArrayList messages;

    /**
     * recordFallback keeps a label per failure in messages, which only grows.
     */
    PreviewSizeFeature(int width, int height) {
        this.width = width;
        this.height = height;
        messages = new ArrayList();
    }

    @Override
    public int getMinApiLevel() {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.brararia.armodule.camera.PreviewFeature#applyTo(android.hardware.Camera, android.hardware.Camera.Parameters)
     */
    @Override
    public final void applyTo(Camera camera, Camera.Parameters parameters) {
        parameters.setPreviewSize(width, height);
    }

    /* (non-Javadoc)
     * @see com.brararia.armodule.camera.PreviewFeature#recordFallback(java.lang.String)
     */
    @Override
    public final void recordFallback(String fallback) {
        // Records the size as WIDTHxHEIGHT, e.g. "640x480".
        messages.add(String.format("%dx%d", width, height));
    }

    /* (non-Javadoc)
     * @see com.brararia.armodule.camera.PreviewFeature#requiresRestart()
     */
    @Override
    public final boolean requiresRestart() {
        // The camera takes a new preview size only while the preview is stopped.
        return true;
    }

    /* (non-Javadoc)
     * @see com.brararia.armodule.camera.PreviewFeature#getDescription()
     */
    @Override
    public final String getDescription() {
        return null;
    }
}
