package com.brararia.perfectshot.capture2;

/**
 * onFocusDone is called just before takePicture, whether or not focusing succeeded.
 */
public interface FocusListener {
	/** Called when focus is completed. */
	public void onFocusDone ();
}
