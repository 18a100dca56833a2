/*
 * Implements PictureFactory: JPEG bytes with orientation and size become a PhotoSaveTask, and each
 * new media record is a GalleryRecord.
 */
package com.brararia.perfectshot;

import com.brararia.perfectshot.capture2.CapturedMedia;
import com.brararia.perfectshot.capture2.ImageSaver;
import com.brararia.perfectshot.capture2.PictureFactory;

public final class ObjectFactory implements PictureFactory
{
	@Override
	public final ImageSaver createPicture(byte[] jpeg, int orientation, int width, int height)
	{
		return new PhotoSaveTask(jpeg, orientation, width, height);
	}

	@Override
	public final CapturedMedia createMedia()
	{
		return new GalleryRecord();
	}
}
