/*
 * Preview feature that sets the camera display orientation to 90 degrees when built with rotation
 * on, and to 0 otherwise. ModernCameraStrategy creates it from the controller's rotation flag.
 * Because it requires a restart, applyPreviewFeature handles it by pausing and preparing the
 * camera again.
 */
package com.brararia.armodule.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;

/**
 * Sets the display orientation of the preview.
 * 
 */
@TargetApi(8)
public final class RotatedPreviewFeature implements PreviewFeature {

    @Override
    public int getMinApiLevel() {
        // Eight matches the TargetApi level needed by setDisplayOrientation.
        return 8;
    }

    private boolean rotated;

    RotatedPreviewFeature(boolean rotate) {
        rotated = rotate;
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#applyTo(android.hardware.Camera, android.hardware.Camera.Parameters)
     */
    @Override
    public void applyTo(Camera camera, Camera.Parameters parameters) {
        if (rotated) {
            camera.setDisplayOrientation(90);
        } else {
            camera.setDisplayOrientation(0);
        }
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#recordFallback(java.lang.String)
     */
    @Override
    public void recordFallback(String fallback) {
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#requiresRestart()
     */
    @Override
    public boolean requiresRestart() {
        // True sends this feature through the restart path of applyPreviewFeature.
        return true;
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#getDescription()
     */
    @Override
    public String getDescription() {
        return null;
    }

}
