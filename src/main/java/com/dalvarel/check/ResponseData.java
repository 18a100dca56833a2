/*
 * Holds the six fields parsed from a signed license response, plus the text after its colon.
 * toString joins the six fields with '|' in parse order and leaves out extra.
 */
package com.dalvarel.check;

import android.text.TextUtils;

/**
 * Class for managing the policy's response parameters.
 */
final class ResponseData 
{
    /*
     * From the response.
     */
    public int responseCode;
    public int versionCode;
    public String packageName;
    public String userId;
    public String nonce;
    public long validUntil;
    public String extra;

    @Override
    public final String toString() {

        return TextUtils.join("|",
                new Object[] {responseCode, versionCode, packageName, userId,
                nonce, validUntil});
    }

}
