/*
 * Obtains a camera through the no-argument Camera.open(), the first back-facing one.
 */
package com.brararia.armodule.camera;

import android.hardware.Camera;

public final class DefaultCameraProvider implements CameraProvider {
    @Override
    public final Camera getCamera() {
        return Camera.open();
    }
}
