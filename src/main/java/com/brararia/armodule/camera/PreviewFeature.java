package com.brararia.armodule.camera;

import android.hardware.Camera;

/**
 * A setting that is applied to the camera parameters of the preview.
 *
 */
public interface PreviewFeature {

    /**
     * applyPreviewFeature skips applyTo below this SDK level but still writes the parameters back.
     */
    public int getMinApiLevel();
    
    /**
     * Produces the label that is used for the logging.
     * 
     * @return the label
     */
    public String getDescription();
    
    /**
     * Called when applying this feature to the camera failed.
     * 
     * @param params
     */
    public void recordFallback(String params);
    
    /**
     * Sometimes changes to the preview parameters do not take
     * effect unless the camera and preview are stopped.
     *
     * @return true if the preview has to be restarted
     */
    public boolean requiresRestart();
    
    /**
     * Changes the parameter object to reflect the desired setting for
     * the preview.
     * 
     * @param camera
     * @param parameters the camera parameters to apply
     */
    public void applyTo(Camera camera, Camera.Parameters parameters);
}
