package com.brararia.perfectshot;

/**
 * Hold the platform.
 */
public abstract class PlatformHolder
{
	static PlatformHolder instance;
	/**
	 * Get the platform instance, created on first use.
	 */
	public static PlatformHolder getInstance()
	{
		// The first call creates a DefaultErrorLogger, and later calls return that same instance.
		if (instance == null)
		{
			instance = new DefaultErrorLogger();
		}
		return instance;
	}
}
