/*
 * Runnable that delivers one license response. It acts only while its owner's handler is still in
 * the session's pending set. It then removes the pending entry, verifies the response with the
 * session's public key, passing requestId as the response code, and finishes the session for that
 * handler.
 */
package com.dalvarel.check;

final class ResponseTask implements Runnable {

	private final String signature;
	private final int requestId;
	private final String signedData;

	final LicenseChecker owner;
    
    ResponseTask(final LicenseChecker checker, final int requestId, final String signedData, final String signature)
    {
    	 super();
    	 
    	 this.owner = checker;
    	 this.requestId = requestId;
         this.signedData = signedData;
         this.signature = signature;
    }

    @Override
    public final void run()
    {
        // Only handle the response while the check is still pending.
        if (!owner.session.pendingRequests.contains(owner.handler)) {
            return;
        }

        LicenseChecker.removePending(owner);
        owner.handler.verifyResponse(owner.session.publicKey, requestId, signedData, signature);
        LicenseSession.finish(owner.session, owner.handler);
    }
}
