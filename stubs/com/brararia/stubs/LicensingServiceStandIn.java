/*
 * Answers every license check at once with one fixed error and null data and signature, ignoring
 * nonce, package and version.
 */
package com.brararia.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalvarel.check.LicensingService;

import org.robolectric.Shadows;

/**
 * Stand-in for the licensing server, which this machine cannot reach. It always refuses: every
 * check is answered with the error "could not contact the server" (code 257), which the check
 * treats as not licensed. It signs nothing and holds no key, and the check never passes.
 */
public final class LicensingServiceStandIn extends Binder implements LicensingService {

	/** The only answer this stand-in gives; it carries no signed data. */
	private static final int ERROR_CONTACTING_SERVER = 257;

	/** Makes bindService for the licensing intent connect to a new stand-in. */
	public static void install(Application application) {
		Intent intent = new Intent(ACTION).setPackage(PACKAGE);
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(PACKAGE, LicensingServiceStandIn.class.getName()),
				new LicensingServiceStandIn());
	}

	private LicensingServiceStandIn() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void checkLicense(int nonce, String packageName, int versionCode, Listener listener) {
		listener.verifyLicense(ERROR_CONTACTING_SERVER, null, null);
	}
}
