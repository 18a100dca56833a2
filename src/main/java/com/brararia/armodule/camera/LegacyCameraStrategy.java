/*
 * Camera strategy that CameraController picks below API level 8. It never allows rotation, returns
 * a preview feature that does nothing, reports a fixed view angle, and gives added views layout
 * params that fill the container.
 */
package com.brararia.armodule.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

final class LegacyCameraStrategy extends CameraStrategy {

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#createFeature(boolean)
     */
    @Override
    public final PreviewFeature createFeature(boolean rotated) {
        return NoOpPreviewFeature.getInstance();
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#getViewAngle(android.hardware.Camera.Parameters)
     */
    @Override
    public final float getViewAngle(Camera.Parameters parameters) {
        // A fixed angle in degrees, since the parameters are ignored; showOverlay turns it into a
        // field of view of 24.66.
        return 54.8f;
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#createLayoutParams()
     */
    @Override
    public final FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#supportsRotation(boolean)
     */
    @Override
    public final boolean supportsRotation(boolean rotated) {
        return false;
    }
}
