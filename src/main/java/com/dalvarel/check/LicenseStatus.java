package com.dalvarel.check;

/**
 * Status handed to LicensePolicy.apply; callers see only the allow or deny outcome.
 */
public enum LicenseStatus 
{
    /**
     * The client is licensed.
     */
    LICENSED,
    
    /**
     * The client is not licensed.
     */
    NOT_LICENSED,
    
    /**
     * The license status could not be determined; the check should be retried.
     */
    RETRY

}
