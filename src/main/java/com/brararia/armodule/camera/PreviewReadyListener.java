package com.brararia.armodule.camera;

/**
 * A simple callback that informs the caller that preview is ready.
 *
 */
public interface PreviewReadyListener {
    /**
     * Called when the preview is ready to be shown in UI.
     */
    public void onReady();
}
