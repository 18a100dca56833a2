package com.brararia.licensing;

/**
 * Callback interface for the results of a license check.
 *
 */
public interface LicenseCallback {

    /**
     * Called when access to the application is allowed.
     *
     */
    void onAllow();

    /**
     * Called when a server error occurred.
     *
     * @param errorCode One of the ServerErrorCodes.
     */
    void onServerError(ServerErrorCode errorCode);

    /**
     * Called when a validation error occurred.
     *
     * @param errorCode One of the ValidationErrorCodes.
     */
    void onValidationError(ValidationErrorCode errorCode);

    /**
     * Called when the check is retried.
     * 
     * @param retryCount the current retry.
     * @param retryLimit the maximum number of retries.
     */
    void onRetry(int retryCount, int retryLimit);

}
