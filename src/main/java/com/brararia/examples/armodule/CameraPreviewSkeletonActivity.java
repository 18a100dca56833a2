/*
 * Activity that shows a camera preview in the AR container and acts as the preview's view factory.
 * It creates the preview once in onCreate, starts it on each resume and releases it on each pause.
 */
package com.brararia.examples.armodule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import unnamed.ARException;
import unnamed.CameraPreview;
import unnamed.CameraPreviewView;
import unnamed.LayoutIds;
import unnamed.ViewConfig;
import unnamed.ViewFactory;
import unnamed.ViewIds;

public class CameraPreviewSkeletonActivity extends Activity implements ViewFactory {

	private CameraPreview cameraPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.AR_SKELETON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Passing this as the ViewFactory means the preview gets its view from createView below.
		cameraPreview = new CameraPreview(this, (FrameLayout)findViewById(ViewIds.AR_CONTAINER)
				, displayMetrics.widthPixels, displayMetrics.heightPixels, true, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is released on every pause and started again in onResume, so start must work
		// after a release.
		cameraPreview.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// No preview callback is given, and a start failure is only printed.
			cameraPreview.start(null/* previewCallback */);

		} catch (ARException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final CameraPreviewView createView(Context context, ViewConfig viewConfig) {
		return new CameraPreviewView(context, viewConfig);
	}
}
