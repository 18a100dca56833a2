package com.brararia.licensing;

/**
 * The error codes for the various errors that can be received from the licensing service.
 *
 */
public enum ServerErrorCode {

    /**
     * Server is currently unavailable.
     */
    NO_CONNECTION(0),

    /**
     * Server Failed.
     */
    SERVER_FAILURE(1),

    /**
     * Applications exceeded quota.
     */
    OVER_QUOTA(2);

    /**
     * Internal error code.
     */
    private int code;

    /**
     * Initialize error code.
     * 
     * @param code the code to associate with this error code.
     */
    private ServerErrorCode(int code) {
        // The numeric code is stored explicitly, so reordering or inserting constants does not
        // change the value getCode reports for an existing constant.
        this.code = code;
    }

    /**
     * Returns the internal code for this error.
     * 
     * @return error code.
     */
    public final int getCode() {
        // Returns the code given at declaration; for these constants it matches their order, 0 to
        // 2.
        return this.code;
    }

}
