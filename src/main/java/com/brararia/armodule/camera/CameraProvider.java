package com.brararia.armodule.camera;

import android.hardware.Camera;

/**
 * Interface that obtains the camera instance.
 * 
 */
public interface CameraProvider {
    /**
     * openCamera treats any exception thrown here like an unavailable camera.
     */
    public Camera getCamera();
}
