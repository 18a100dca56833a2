package com.brararia.licensing;

import android.text.TextUtils;

/**
 * The object that holds the license descriptor.
 *
 * This class holds all the properties for the license descriptor.
 *
 */
public final class LicenseResponse {
    public int responseCode;
    public int retryCount;
    public String data;
    public String extra;
    public String signature;
    public long timestamp;
    public String userId;

    @Override
    public final String toString() {
        // Fields are joined with "|" in this fixed order, with signature before extra; userId is
        // left out, and a null field appears as the text "null".
        return TextUtils.join("|", new Object[]{
                responseCode, retryCount, data, signature, extra, timestamp});
    }
}
