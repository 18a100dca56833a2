/*
 * Shows a plain camera preview with no AR layer. The activity passes itself to CameraController
 * twice: as the Context and as the last argument, where its PreviewFactory side is what
 * createPreview serves. onResume prepares the camera with no ready callback and onPause pauses the
 * preview. If the camera cannot be opened, the exception is only printed.
 */
package com.brararia.armodule.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.brararia.armodule.ViewIds;
import com.brararia.armodule.camera.CameraCallback;
import com.brararia.armodule.camera.CameraController;
import com.brararia.armodule.camera.CameraPreview;
import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.armodule.camera.PreviewFactory;

/**
 * Example for the CameraPreview when AR is not required.
 */
public class CameraPreviewSkeletonActivity extends Activity implements PreviewFactory
{
	private CameraController previewModule;
	
	/**
	 * Factory method that creates the CameraPreview. 
	 */
	@Override
	public final CameraPreview createPreview(Context context, CameraCallback callback)
	{
		// Each call builds a new CameraPreview for the given context and callback; nothing is
		// cached here.
		return new CameraPreview(context, callback); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.brararia.armodule.LayoutIds.layoutId);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Unlike the AR example, no display density is passed, only the pixel size, the boolean
		// flag and this activity as factory.
		previewModule = new CameraController(this,
				(FrameLayout) findViewById(ViewIds.containerId),
				metrics.widthPixels,
				metrics.heightPixels,
				true,
				this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		previewModule.pausePreview();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// No ready callback is needed here.
			previewModule.prepareCamera(null);
		}
		catch (CameraUnavailableException e)
		{
			e.printStackTrace();
		}
	}
}
