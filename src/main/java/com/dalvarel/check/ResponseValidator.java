/*
 * Returns LICENSED unconditionally; any further decision is left to its caller and the policy.
 */
package com.dalvarel.check;

/**
 * Gives the status of a reply with code 0 or 2, called only once its signature and fields have
 * been checked.
 */
final class ResponseValidator
{
    /**
     * No further limit applies to a verified, matching reply that says licensed.
     */
    LicenseStatus validate()
    {
        return LicenseStatus.LICENSED;
    }
}
