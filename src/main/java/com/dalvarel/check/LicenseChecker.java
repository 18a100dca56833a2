/*
 * Carries one service request's reply to the main thread. The service calls verifyLicense, which
 * wraps the reply in a ResponseTask posted to the session's replies handler. The timeout runnable,
 * posted by the session when it sends, feeds NO_ANSWER through the same path. removePending
 * cancels that timeout.
 */
package com.dalvarel.check;

/**
 * Listens for the reply to one check and posts it to the main thread as a ResponseTask. A check
 * that gets no reply in time is answered NO_ANSWER.
 */
final class LicenseChecker implements LicensingService.Listener
{
    /**
     * The code for "could not contact the server": the handler applies it as a retry, which the
     * policy refuses.
     */
    static final int NO_ANSWER = 257;

    /**
     * Its replies handler is where every reply and timeout of this check runs.
     */
    final LicenseSession session;
    /**
     * The handler built for this check; the session reads its package name and version code when
     * sending.
     */
    final LicenseResponseHandler handler;

    /**
     * Posted by the session when the request is sent; removed when a reply is handled.
     */
    final Runnable timeout = new Runnable()
    {
        @Override
        public final void run()
        {
            verifyLicense(NO_ANSWER, null, null);
        }
    };

    LicenseChecker(final LicenseSession session, final LicenseResponseHandler handler)
    {
        super();

        this.session = session;
        this.handler = handler;
    }

    /**
     * May be called on any thread; the reply is handled on the main thread.
     */
    @Override
    public final void verifyLicense(final int responseCode, final String signedData,
            final String signature)
    {
        // Posting moves the reply off the calling thread and behind anything already queued on the
        // main thread.
        session.replies.post(new ResponseTask(this, responseCode, signedData, signature));
    }

    static void removePending(final LicenseChecker checker)
    {
        // Removes only this checker's timeout; a reply already posted still runs.
        checker.session.replies.removeCallbacks(checker.timeout);
    }
}
