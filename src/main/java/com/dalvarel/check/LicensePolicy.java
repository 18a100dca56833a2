/*
 * Keeps the status and expiry of the last reply applied to it and starts out refusing.
 */
package com.dalvarel.check;

/**
 * Decides access from the last status the handler applied: only a licensed reply whose validUntil
 * (milliseconds since the epoch) has not passed allows it.
 */
final class LicensePolicy
{
    private LicenseStatus status = LicenseStatus.NOT_LICENSED;
    private long validUntil;

    /**
     * Retry statuses come with a null data, which leaves no validity.
     */
    void apply(final LicenseStatus status, final ResponseData data)
    {
        this.status = status;
        // validUntil 0 lies in the past for any current clock, so a status applied without data
        // never allows access.
        this.validUntil = data == null ? 0L : data.validUntil;
    }

    boolean allowAccess()
    {
        // A LICENSED status with validUntil equal to now still allows access; one millisecond
        // later it does not.
        return status == LicenseStatus.LICENSED && System.currentTimeMillis() <= validUntil;
    }
}
