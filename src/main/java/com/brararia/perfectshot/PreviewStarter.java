/*
 * Calls the controller's initCamera on whichever thread runs it, then posts startPreview to the
 * controller's uiHandler so that the preview starts only after setup has returned.
 */
package com.brararia.perfectshot;

/**
 * Sets up the renderers off the UI thread, then starts the preview on it.
 */
final class PreviewStarter implements Runnable
{
	final PerfectShotController controller;
	PreviewStarter(PerfectShotController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		// The text, icon and dial renderers must exist before any control is built.
		controller.initCamera();
		// Posting rather than calling moves startPreview onto the handler's thread.
		controller.uiHandler.post(new Runnable()
		{
			@Override
			public final void run()
			{
				controller.startPreview();
			}
		});
	}
}
