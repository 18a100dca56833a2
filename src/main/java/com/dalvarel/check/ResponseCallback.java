package com.dalvarel.check;

/**
 * Hears the result of one license check, on the main thread. Exactly one of the three is called
 * per check.
 */
public interface ResponseCallback
{
    /**
     * The reply was verified and the policy allows access.
     */
    void onLicensed();

    /**
     * Access is not allowed: the reply says so, could not be verified, did not match, or no reply
     * came.
     */
    void onNotLicensed();

    /**
     * The check could not be made: the service refused it as an error, or the reply could not be
     * verified for want of a usable key.
     */
    void onError();
}
