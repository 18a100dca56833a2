/*
 * Binder interface that LicenseSession expects from the service, together with the constants it
 * uses to bind and to query the local interface. checkLicense is the only request, and Listener is
 * the callback that carries the reply back.
 */
package com.dalvarel.check;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The licensing service as LicenseSession reaches it: bound with an intent for ACTION in PACKAGE,
 * its binder answers queryLocalInterface(DESCRIPTOR) with this interface.
 */
public interface LicensingService extends IInterface
{
    /**
     * Must match what the service's binder answers to, or onServiceConnected unbinds.
     */
    String DESCRIPTOR = "com.dalvarel.check.LicensingService";
    /**
     * Action and target package of the Intent passed to bindService.
     */
    String ACTION = "com.dalvarel.check.CHECK_LICENSE";
    String PACKAGE = "com.dalvarel.licensing";

    /**
     * Asks whether packageName at versionCode is licensed; the reply goes to the listener once.
     */
    void checkLicense(int nonce, String packageName, int versionCode, Listener listener)
            throws RemoteException;

    /**
     * Takes the service's reply.
     */
    interface Listener
    {
        /**
         * A response code and, for codes 0 to 2, the signed data and its Base64 signature.
         */
        void verifyLicense(int responseCode, String signedData, String signature);
    }
}
