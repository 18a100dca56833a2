/*
 * Full-screen activity that sizes an AR renderer to the display and ties it to the activity
 * lifecycle: it starts in onCreate, pauses in onPause and resumes in onResume.
 */
package com.brararia.examples.armodule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import unnamed.ARException;
import unnamed.ARRenderer;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class ARSkeletonActivity extends Activity {
	
	private ARRenderer arRenderer;

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.AR_SKELETON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The width and height are in pixels for the current orientation, and they are passed
		// along with the display rotation.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		arRenderer = new ARRenderer();
		arRenderer.start(this, (FrameLayout)findViewById(ViewIds.AR_CONTAINER), displayMetrics.widthPixels, displayMetrics.heightPixels
				, getWindowManager().getDefaultDisplay().getRotation()/* rotation */);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		arRenderer.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {

			// A failed resume is only printed, and the activity stays open.
			arRenderer.resume();

		} catch (ARException e) {
			e.printStackTrace();
		}
	}
}
