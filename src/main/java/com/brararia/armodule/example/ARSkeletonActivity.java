/*
 * Shows a camera preview with the AR module on top. onCreate builds one ArModuleView over the
 * layout's container, using the display's pixel size and density. onPause stops the view and
 * onResume starts it. If the camera cannot be opened on resume, the exception is only printed and
 * the view stays stopped.
 */
package com.brararia.armodule.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.brararia.armodule.ArModuleView;
import com.brararia.armodule.ViewIds;
import com.brararia.armodule.camera.CameraUnavailableException;

/**
 * Skeleton for a camera preview with AR.
 *
 */
public class ARSkeletonActivity extends Activity
{
	/** The preview and AR module */
	private ArModuleView arModule;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.brararia.armodule.LayoutIds.layoutId);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The view is built here but only started in onResume, which Android calls after onCreate,
		// so start always finds it initialized.
		this.arModule = new ArModuleView();
		this.arModule.initialize(this,
				(FrameLayout) findViewById(ViewIds.containerId),
				metrics.widthPixels,
				metrics.heightPixels,
				metrics.density,
				true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.arModule.stop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			this.arModule.start();
		}

		catch (CameraUnavailableException e)
		{
			e.printStackTrace();
		}
	}

}
