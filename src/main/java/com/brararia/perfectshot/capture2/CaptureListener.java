package com.brararia.perfectshot.capture2;

/**
 * Receives capture events. onPreviewRestarted reports whether restarting the preview after a
 * parameter failure worked.
 */
public interface CaptureListener {
	public void onMediaReady (CapturedMedia media);
	public void onShutter ();
	public void onPreviewRestarted (boolean success);
}
