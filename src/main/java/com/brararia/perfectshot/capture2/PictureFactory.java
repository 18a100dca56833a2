package com.brararia.perfectshot.capture2;

/** Handles the creation of picture data. */
public interface PictureFactory {
	
	/** Creates a picture data object. */
	public ImageSaver createPicture (byte[] jpegImageData, int orientation, int width, int height);
	
	/** Creates a captured media object. */
	public CapturedMedia createMedia ();
}
