package com.brararia.armodule.camera;

import android.content.Context;

/**
 * Default implementation that creates a stock preview.
 *
 */
public final class DefaultPreviewFactory implements PreviewFactory {

    /**
     * @see com.brararia.armodule.camera.PreviewFactory#createPreview(android.content.Context, com.brararia.armodule.camera.CameraCallback)
     */
    @Override
    public final CameraPreview createPreview(Context context, CameraCallback callback) {
        // Used only when the controller is given a null factory.
        return new CameraPreview(context, callback);
    }
}
