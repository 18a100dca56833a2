/*
 * Opens camera id 0 through Camera.open(int); the NewApi lint is suppressed for that call.
 */
package com.brararia.armodule.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;

@SuppressLint("NewApi")
public final class IndexedCameraProvider implements CameraProvider {
    @Override
    public final Camera getCamera() {
        return Camera.open(0);
    }
}
