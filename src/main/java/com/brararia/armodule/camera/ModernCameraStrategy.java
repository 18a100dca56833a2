/*
 * Camera strategy that CameraController picks at API level 8 and above. It honours the caller's
 * rotation request, sets the preview orientation through a RotatedPreviewFeature, and takes the
 * view angle from the camera parameters. Views added to fill the parent get full-size layout
 * params.
 */
package com.brararia.armodule.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
final class ModernCameraStrategy extends CameraStrategy {
    /**
     * @see com.brararia.armodule.camera.CameraStrategy#createFeature(boolean)
     */
    @Override
    public final PreviewFeature createFeature(boolean rotated) {
        return new RotatedPreviewFeature(rotated);
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#getViewAngle(android.hardware.Camera.Parameters)
     */
    @Override
    public final float getViewAngle(Camera.Parameters parameters) {
        // Reads the horizontal angle in degrees from the parameters captured when the camera was
        // prepared.
        return parameters.getHorizontalViewAngle();
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#createLayoutParams()
     */
    @Override
    public final FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * @see com.brararia.armodule.camera.CameraStrategy#supportsRotation(boolean)
     */
    @Override
    public final boolean supportsRotation(boolean rotated) {
        // Passes the requested flag through unchanged, so rotation follows the caller.
        return rotated;
    }
}
