package com.brararia.perfectshot;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Report orientation changes to the renderer
 */
final class OrientationTracker extends OrientationEventListener
{
	final PerfectShotActivity activity;
	OrientationTracker(PerfectShotActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}
	// Try figure out the current rotation
	@Override
	public final void onOrientationChanged(int orientation)
	{
		// If we can determine the orientation
		if (orientation != -1)
		{
			// -1 means the orientation is unknown, so the rotation is left unchanged.
			double angle = Math.PI * orientation / 180;
			// If the device is held near upright
			if (Math.abs(Math.cos(angle)) > activity.cosAngle)
			{
				// The threshold depends on the current state. At 45 degrees (|cos| 0.707), upright
				// stays upright (above 0.588) and sideways stays sideways (below 0.809).
				activity.setRotation(0);
				// Change threshold to 54 degrees
				activity.cosAngle = Math.cos(0.9424777960769379);
			}
			else
			{
				// Left side down
				if (orientation > 180)
				{
					activity.setRotation(1);						
				}
				// Right side down
				else
				{
					activity.setRotation(2);
				}
				// Change threshold to 36 degrees
				activity.cosAngle = Math.cos(0.6283185307179586);
			}
		}
	}
}
