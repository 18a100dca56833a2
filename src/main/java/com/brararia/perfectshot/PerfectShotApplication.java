/*
 * Application that installs the error logger before anything else and records the app's first
 * install time in a static field.
 */
package com.brararia.perfectshot;

import android.app.Application;
import android.content.pm.PackageManager;

public class PerfectShotApplication extends Application {

    static long installTime;

    @Override
    public void onCreate() {
    	// Create Android error logger
        PlatformHolder.instance = new DefaultErrorLogger();
        super.onCreate();
        // Get install time value
        try {
			// firstInstallTime is in milliseconds since the epoch; if the lookup throws,
			// installTime stays 0.
			installTime = getPackageManager().getPackageInfo(getApplicationInfo().packageName
					, 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
}
