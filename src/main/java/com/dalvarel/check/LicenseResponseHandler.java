/*
 * Checks one license server reply and reports the result to a ResponseCallback. For codes 0, 1 and
 * 2, verifyResponse verifies an SHA1withRSA signature over signedData. It then parses signedData's
 * '|' fields into ResponseData and requires the response code, version code, package name and user
 * id to match and the nonce to be non-empty. A mismatch, a bad signature or undecodable data
 * reports not licensed, while a missing or invalid key reports an error. The code is then mapped
 * to a LicenseStatus, which applyResult passes to the LicensePolicy before asking it whether to
 * allow access.
 */
package com.dalvarel.check;

import android.text.TextUtils;

import com.brararia.licensing.ValidationErrorCode;
import com.dalvarel.check.error.Base64Decoder;
import com.dalvarel.check.error.DecodingException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.regex.Pattern;

final class LicenseResponseHandler
{
    /**
     * Receives each status given to applyResult; its allowAccess decides which callback fires.
     */
    private final LicensePolicy policy;
    
	private final int versionCode;
	private final String packageName;
	private final String userId;
	private final ResponseCallback callback;

	/**
	 * Supplies the status for codes 0 and 2 once all checks pass.
	 */
	private final ResponseValidator validator;
    
    /**
     * versionCode, packageName and userId are the expected values that the signed fields must
     * equal.
     */
    LicenseResponseHandler(
            final LicensePolicy policy,
            final ResponseValidator validator,
            final ResponseCallback callback, 
    		final int versionCode, final String packageName,
    		final String userId)
    {
        super();
        
        this.policy = policy;
        this.validator = validator;
        this.callback = callback;

        this.versionCode = versionCode;
        this.packageName = packageName;
        this.userId = userId;
    }

    /**
     * Fires exactly one of onLicensed or onNotLicensed. policy.apply runs first so that
     * allowAccess sees the new status.
     */
    private void applyResult(final LicenseStatus remoteStatus, final ResponseData data) 
    {
        policy.apply(remoteStatus, data);
        
        if (policy.allowAccess()) {
            
            callback.onLicensed();
            
        } else {

            callback.onNotLicensed();
        }
    }
    
    private void notifyFatalError() 
    {
        callback.onError();
    }

    /**
     * An invalid or mismatched reply is reported the same way as an unlicensed one.
     */
    private void notifyInvalidResponse() 
    {
        callback.onNotLicensed();
    }
    
    public final int getVersionCode()
    {
        return this.versionCode;
    }
    
    public final String getPackageName()
    {
        return this.packageName;
    }
    
    public final ResponseCallback getCallback()
    {
        return callback;
    }
    
    /**
     * responseData stays null for codes other than 0, 1 and 2, so the policy receives null data
     * for codes 4, 5 and 257.
     */
    public final void verifyResponse(
    		final PublicKey publicKey,
    		final int responseCode, 
    		final String signedData, final String signature)
    {
        ResponseData responseData = null;

        // Responses 0, 1 and 2 are verified against the signature and parsed
    	if (responseCode == 0 || responseCode == 1 || responseCode == 2)
    	{
    		if (publicKey == null) {
    			// No key is the invalid key below: some providers throw NullPointerException for
    			// it instead of InvalidKeyException.
    			ValidationErrorCode errDialog = ValidationErrorCode.INVALID_PUBLIC_KEY;
    			notifyFatalError();
    			return;
    		}
    		Signature sig;
        	try{
        		
        		sig = Signature.getInstance("SHA1withRSA");
    			sig.initVerify(publicKey);
    			// getBytes uses the platform default charset, so the text is hashed in that
    			// encoding.
    			sig.update(signedData.getBytes());
    			
    			// The signature is Base64-decoded first; a DecodingException counts as not
    			// licensed below.
    			if (!sig.verify(Base64Decoder.decode(signature))) {
                    
                    // Response not licensed
    			    notifyInvalidResponse();
    			    return;
    			}
    		
        	} catch (NoSuchAlgorithmException e) {
        		// A NoSuchAlgorithmException or SignatureException escapes as a RuntimeException
        		// instead of going through the callback.
        		throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
            	ValidationErrorCode errDialog = ValidationErrorCode.INVALID_PUBLIC_KEY;
                notifyFatalError();
                return;
            }catch (SignatureException e) {
                throw new RuntimeException(e);
            }catch (DecodingException e) {
                // Error response not licensed
                notifyInvalidResponse();
                return;
            }

            try {
                // The signed data is "fields:extra", the fields separated by '|'
                final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(signedData);
                final Iterator<String> iterator = splitter.iterator();
                // An empty signedData yields no token and is rejected as invalid by the catch
                // below.
                if (!iterator.hasNext()) {
                    throw new IllegalArgumentException("");
                }
                final String mainData = iterator.next();
                // Only the text up to a second colon is kept, so "a|b:x:y" gives extra "x".
                String extra = "";
                if (iterator.hasNext()) {
                    extra = iterator.next();
                }
                // TextUtils.split takes a regex, so the pipe is quoted; "0|5|pkg|uid|n|99" splits
                // into six fields.
                final String[] responseFields = TextUtils.split(mainData, Pattern.quote("|"));
                // Must have all 6 fields
                if (responseFields.length < 6) {
                    // Fields after the sixth are ignored.
                    throw new IllegalArgumentException("");
                }
                responseData = new ResponseData();
                responseData.extra = extra;
                // parseInt and parseLong throw NumberFormatException, a subclass of
                // IllegalArgumentException, so non-numeric fields also end in the catch.
                responseData.responseCode = Integer.parseInt(responseFields[0]);
                responseData.versionCode = Integer.parseInt(responseFields[1]);
                responseData.packageName = responseFields[2];
                responseData.userId = responseFields[3];
                responseData.nonce = responseFields[4];
                responseData.validUntil = Long.parseLong(responseFields[5]);
            } catch (IllegalArgumentException e) {
                // Error response not licensed
                notifyInvalidResponse();
                return;
            }

            // Verify matching response code
            if (responseData.responseCode != responseCode) {
                // Response not licensed
                notifyInvalidResponse();
                return;
            }
            // Verify matching version codes
            if (responseData.versionCode != versionCode) {
                // Response not licensed
                notifyInvalidResponse();
                return;
            }
            // Verify matching package names
            if (!responseData.packageName.equals(packageName)) {
                // Response not licensed
                notifyInvalidResponse();
                return;
            }
            // Check matching user id
            if (!responseData.userId.equals(userId)) {
                // Response not licensed
                notifyInvalidResponse();
                return;
            }
            // Response not licensed if there is empty nonce
            if (TextUtils.isEmpty(responseData.nonce)) {
                notifyInvalidResponse();
                return;
            }
    	}

        // Update response policy regarding the status
        switch (responseCode) 
        {
        case 0:
        case 2:
        	// Codes 0 and 2 take their status from validator.validate(), not from the server code.
        	applyResult(validator.validate(), responseData);
            break;
        case 1:
        	// Code 1 must still pass all the checks above before it is applied as NOT_LICENSED.
        	applyResult(LicenseStatus.NOT_LICENSED, responseData);
            break;
        case 3:
        {
        	ValidationErrorCode errDialog = ValidationErrorCode.NOT_MARKET_MANAGED;
            // Code 3 reports a fatal error without calling the policy.
            notifyFatalError();
            break;
        }
        case 4:
            // Codes 4, 5 and 257 all map to RETRY and skip verification.
            applyResult(LicenseStatus.RETRY, responseData);
            break;
        case 5:
            applyResult(LicenseStatus.RETRY, responseData);
            break;
        case 257:
        	applyResult(LicenseStatus.RETRY, responseData);
            break;
        case 258:
        {
        	ValidationErrorCode errDialog = ValidationErrorCode.INVALID_PACKAGE_NAME;
            // Codes 258 and 259 report a fatal error through onError, like code 3.
            notifyFatalError();
            break;
        }
        case 259:
        {
        	ValidationErrorCode errDialog = ValidationErrorCode.NON_MATCHING_UID;
            notifyFatalError();
            break;
        }
        default:
            // Any other code, such as 6, reports not licensed.
            notifyInvalidResponse();
            break;
        }
    }

}
