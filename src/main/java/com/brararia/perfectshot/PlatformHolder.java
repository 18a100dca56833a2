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
	/**
	 * Log a failure caught by the caller, with the caller's stack.
	 */
	public static void trace()
	{
		getInstance().log(new Throwable("trace"));
	}
	/**
	 * Record one failure.
	 */
	abstract void log(Throwable where);
}
