package com.brararia.licensing;

/**
 * The error codes for the various errors that can be received during
 * initial validation.
 */
public enum ValidationErrorCode {

    /**
     * Package name is not valid.
     */
    INVALID_PACKAGE_NAME(0),

    /**
     * Package UID does not match.
     */
    NON_MATCHING_UID(1),

    /**
     * Application is not managed by the android market.
     */
    NOT_MARKET_MANAGED(2),

    /**
     * A check is already in progress.
     */
    CHECK_IN_PROGRESS(3),

    /**
     * The public key is invalid.
     */
    INVALID_PUBLIC_KEY(4),

    /**
     * The license checker is missing a required permission.
     */
    MISSING_PERMISSION(5);

    /**
     * Internal error code.
     */
    private int code;

    /**
     * Initialize error code.
     * 
     * @param code the code to associate with this error code.
     */
    private ValidationErrorCode(int code) {
        // Codes are fixed per constant rather than taken from ordinal(), so callers comparing
        // numbers keep working if the declaration order changes.
        this.code = code;
    }

    /**
     * Returns the internal code for this error.
     * 
     * @return error code.
     */
    public final int getCode() {
        // Returns the declared code, 0 to 5 for the constants above.
        return this.code;
    }

}
