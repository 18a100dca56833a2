package com.brararia.perfectshot;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.brararia.perfectshot.capture2.CapturedMedia;
import com.brararia.perfectshot.capture2.OptionMarker;

import java.io.File;

/**
 * Meta data about a gallery item.
 */
public final class GalleryRecord extends CapturedMedia implements MediaScannerConnection.MediaScannerConnectionClient
{
	/**
	 * Non-null only between requestScan and disconnectScanner.
	 */
	private MediaScannerConnection scanConnection;
	public Uri imageUri;
	boolean scanning;
	private OptionMarker pendingScanCallback;
	Context deleteContext;
	boolean cancelled;
	// Disconnect from the scan connection
	private void disconnectScanner()
	{
		// Disconnect
		if (scanConnection != null)
		{
			scanConnection.disconnect();
			// Make sure to not disconnect twice asynchronously
			scanConnection = null;
		}
	}
	@Override
	public final void deleteFile(Context context)
	{
		// If we are scanning right now
		if (scanning)
		{
			// A scan is in flight, so the delete is deferred. onScanCompleted calls deleteFile
			// again with the saved context once scanning is false, and disconnects then.
			cancelled = true;
			deleteContext = context;
		}
		else
		{
			// Delete the row from the on disk store if there's valid information we can use
			if (imageUri != null)
			{
				try
				{
					// Deletes by the row id parsed from the Uri. A Uri without a numeric id
					// throws, and that is ignored below.
					context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + " =? ", new String[]
					{ "" + ContentUris.parseId(imageUri) });
				}
				// Ignore any failure
				catch (Exception e)
				{
					
				}
				// Clear the Uri anyway
				imageUri = null;
			}		
			super.deleteFile(context);
		}
	}
	@Override
	public final boolean hasPath()
	{
		// A cancelled record reports no path even while the file or Uri still exists.
		return (super.hasPath() || imageUri != null) && !cancelled;
	}
	@Override
	public final void onRelease()
	{
		disconnectScanner();
	}

	// Request a scan of the file from the provider
	public final void requestScan(Context context)
	{
		// Only one scan at a time
		if (!scanning)
		{
			// Set before connecting, so a deleteFile during the scan is deferred and repeated
			// calls start no second scan.
			scanning = true;
			pendingScanCallback = null;
			scanConnection = new MediaScannerConnection(context, this);
			scanConnection.connect();
		}
	}

	@Override
	protected final void savePreferences(SharedPreferences.Editor settings)
	{
		super.savePreferences(settings);
		// Apply the saved image Uri too
		if (imageUri != null)
		{
			settings.putString("PREVIOUS_PICTURE_URL", imageUri.toString());
		}
		else
		{
			// A null value removes the stored Uri.
			settings.putString("PREVIOUS_PICTURE_URL", null);
		}
	}

	// True while no gallery Uri is known
	@Override
	public final boolean isVideo()
	{
		return imageUri == null;
	}

	// Create the intent to view the captured content
	@Override
	public final Intent createViewIntent()
	{
		// Send on the image Uri so image viewers can open the image
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Prefer the Uri we got from MediaScannerConnection
		if (imageUri != null)
		{
			intent.setDataAndType(imageUri, "image/*");
		}
		else
		{
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		}
		return intent;
	}

	@Override
	public final void onDiscard(Context context)
	{
		requestScan(context);
	}

	@Override
	public final void onMediaScannerConnected()
	{
		// We disconnect upon scan completed event
		if (scanConnection != null)
		{
			// Null here means the record was released before the connection came up, so nothing
			// is scanned.
			scanConnection.scanFile(path, null);
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri)
	{
		// Save the new file Uri it for use by the next preview
		imageUri = uri;
		scanning = false;
		// If the user has canceled this item
		if (cancelled)
		{
			deleteFile(deleteContext);
			disconnectScanner();
		}
		else
		{
			if (pendingScanCallback != null)
			{
				OptionMarker callback = pendingScanCallback;
			}
			if (context != null)
			{
				saveToPreferences(context);
			}
			disconnectScanner();
		}
	}
}
