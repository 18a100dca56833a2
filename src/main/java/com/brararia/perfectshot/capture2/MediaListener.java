/*
 * Receives finished media; CameraController may pass null when storage is unavailable.
 */
package com.brararia.perfectshot.capture2;

public interface MediaListener {
	public void onMediaReady (CapturedMedia media);
}
