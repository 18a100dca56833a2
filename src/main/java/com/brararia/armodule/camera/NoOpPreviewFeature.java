/*
 * Preview feature that changes nothing, shared as one instance from getInstance. The legacy
 * strategy uses it so the controller can queue and apply a feature without touching the camera.
 */
package com.brararia.armodule.camera;

import android.hardware.Camera;

public final class NoOpPreviewFeature implements PreviewFeature {

    private static PreviewFeature instance = new NoOpPreviewFeature();

    public static PreviewFeature getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.brararia.armodule.camera.PreviewFeature#getMinApiLevel()
     */
    @Override
    public final int getMinApiLevel() {
        // Zero lets any API level pass the level check before applyTo.
        return 0;
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#applyTo(android.hardware.Camera, android.hardware.Camera.Parameters)
     */
    @Override
    public final void applyTo(Camera camera, Camera.Parameters parameters) {
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#getDescription()
     */
    @Override
    public final String getDescription() {
        return null;
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#recordFallback(java.lang.String)
     */
    @Override
    public final void recordFallback(String fallback) {
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFeature#requiresRestart()
     */
    @Override
    public final boolean requiresRestart() {
        // False lets applyPreviewFeature apply it to the live preview without a restart.
        return false;
    }

}
