package com.brararia.perfectshot;

/**
 * Preview surface has been prepared
 */
public interface SurfaceReadyListener
{
	// A new surface has been prepared
	public void onSurfaceReady();
}
