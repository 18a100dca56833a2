/*
 * Runs the pre-shot check on its own thread. When the activity is unlicensed, debuggable or a hook
 * framework is found, it sets shotTaken and calls the menu's onCorrupted. Otherwise, with no shot
 * delay, it resets the timeout and records the frame time.
 */
package com.brararia.perfectshot;

final class ShotCaptureThread extends Thread
{
	final PerfectShotActivity activity;

	ShotCaptureThread(PerfectShotActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.isUnlicensed() || activity.isDebuggable()
					|| PerfectShotActivity.hasHookFramework())
		{
			StorageSettings.shotTaken = true;

			if (activity.camera != null
						&& activity.camera.getEngine() != null)
			{
				activity.camera.getEngine().onCorrupted(
							activity);
			}
		}
		else
		{
			if (StorageSettings.shotDelay == 0L)
			{
				StorageSettings.timeout = 0L;

				activity.markFrameTime();

				// markFrameTime may change timeout, so the paused flag is cleared only if the
				// timeout is still zero.
				if (StorageSettings.timeout == 0L)
				{
					activity.setPausedFlag(false);
				}
			}
			else if (!PerfectShotActivity.isTimerRunning()
						&& activity.camera != null
						&& activity.camera.getEngine() != null)
			{
				activity.camera.getEngine().onLicenseFailed(
							activity);
			}
		}
	}
}
