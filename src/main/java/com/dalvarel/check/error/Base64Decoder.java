/*
 * Wraps android.util.Base64 so that both null input and malformed text surface as the checked
 * DecodingException.
 */
package com.dalvarel.check.error;

import android.util.Base64;

/**
 * Decodes the Base64 signature of a license reply.
 */
public final class Base64Decoder
{
    /**
     * Throws DecodingException for null or text that is not Base64.
     */
    public static byte[] decode(final String s) throws DecodingException
    {
        if (s == null) {
            throw new DecodingException("no data");
        }
        try {
            // Android's decoder throws IllegalArgumentException for bad characters or padding; the
            // catch converts that, keeping its message.
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodingException(e.getMessage());
        }
    }
}
