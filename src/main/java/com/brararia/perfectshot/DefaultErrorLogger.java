/*
 * Sends caught failures to the Android system log as warnings with their stack trace, under the
 * PerfectShot tag.
 */
package com.brararia.perfectshot;

import android.util.Log;

/**
 * The platform that writes failures to the system log.
 */
final class DefaultErrorLogger extends PlatformHolder
{
	@Override
	final void log(Throwable where)
	{
		Log.w("PerfectShot", "caught failure", where);
	}
}
