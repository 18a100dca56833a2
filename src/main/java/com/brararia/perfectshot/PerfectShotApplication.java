package com.brararia.perfectshot;

import android.app.Application;
import android.content.pm.PackageManager;

import unnamed.AnalyticsTracker;
import unnamed.ErrorTracker;
import unnamed.InstallInfo;

public class PerfectShotApplication extends Application {

    @Override
    public void onCreate() {
    	// Create Android error tracker
        AnalyticsTracker.instance = new ErrorTracker(this);
        super.onCreate();
        // Get install time value
        try {
			InstallInfo.installTime = getPackageManager().getPackageInfo(getApplicationInfo().packageName
					, 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
}
