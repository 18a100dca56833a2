/*
 * Checked exception with an empty and a message constructor, caught around Base64Decoder.decode in
 * LicenseResponseHandler.
 */
package com.dalvarel.check.error;

/**
 * Represents Base64 Decoding exception.
 */
public final class DecodingException extends Exception 
{
    public DecodingException() 
    {
        super();
    }

    public DecodingException(final String s) 
    {
        super(s);
    }

}
