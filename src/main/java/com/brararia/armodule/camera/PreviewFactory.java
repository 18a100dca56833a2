package com.brararia.armodule.camera;

import android.content.Context;

/**
 * Allows client to provide their own preview object,
 * perhaps with custom controls in the preview.
 *
 */
public interface PreviewFactory {
    /**
     * The returned preview must send its events to the given callback, because the controller
     * relies on onStart to restore saved parameters.
     */
    public CameraPreview createPreview(Context context, CameraCallback callback);
}
