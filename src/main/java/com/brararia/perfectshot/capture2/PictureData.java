package com.brararia.perfectshot.capture2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Base class for picture types that can be associated with an image file. To be saved, the data has
 * to be committed to persistent storage and given a Uri with an appropriate extension. {@link #save(Uri)} 
 * is called after the Uri has been chosen.
 */
public abstract class PictureData implements ImageSaver {
	protected int orientation;
	private int width;
	private int height;
	
	protected byte[] jpegBytes;
	
	/** Creates a picture data object and associates it with the binary array provided.
	 * @param jpegBytes the byte array associated with this picture.
	 */
	public PictureData (byte[] jpegBytes, int orientation, int width, int height) {
		this.jpegBytes = jpegBytes;
		this.orientation = orientation;
		this.width = width;
		this.height = height;
	}
	
	public final Bitmap decodeBitmap () {
		final Options opts = new Options();
		// Decodes at a reduced size. For example, 3264x2448 gives 2448/256 = 9. A smallest side
		// under 512 gives 0 or 1, which decodes at full size.
		opts.inSampleSize = Math.min(width, height) / 256;
		Bitmap raw = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, opts);
		// Code 1 needs no turn, 0 turns 90°, 2 turns 180°. Any other code gets an identity matrix
		// but still copies the bitmap.
		if (orientation != 1) {
			Matrix matrix = new Matrix();
			if (orientation == 0) {
				matrix.postRotate(90.0f);
		    } else if (orientation == 2) {
		    	matrix.postRotate(180.0f);
		    }
			raw = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
        }
		return raw;
	}
	
	/**
	 * Maps the same codes to EXIF orientation: 1 to "1", 0 to "6", 2 to "3". Other codes leave the
	 * tag as the JPEG had it.
	 */
	protected final void writeExif (String path) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		if (orientation == 1) {
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
		} else if (orientation == 0) {
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");	// rotate 90 cw to right it
		} else if (orientation == 2) {
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
		}
		exif.saveAttributes();
	}
	
	/** Save the image data to the given location. */
	@Override
	public final boolean save (Uri uri) {
		// The bytes must be written and the stream closed before ExifInterface reopens the file to
		// rewrite its attributes. Any I/O error returns false.
		FileOutputStream out;
		try {
			out = new FileOutputStream(new File(uri.getPath()));
			try {
				out.write(jpegBytes);
			} finally {
				out.close();
			}
			writeExif(uri.getPath());
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public final byte[] getBytes () {
		return jpegBytes;
	}
}
