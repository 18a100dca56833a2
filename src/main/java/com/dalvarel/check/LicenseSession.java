/*
 * Manages the binding to the licensing service and the checks sent through it. check builds a
 * handler and checker for each request and adds the handler to pendingRequests. It sends at once
 * when a service is connected; otherwise it queues the checker in waiting and binds unless a
 * binding is already in progress. onServiceConnected keeps the service only when the binder yields
 * a LicensingService, and flushes waiting either way; with no service, each waiting check is
 * answered NO_ANSWER. finish drops a handler and unbinds once none is pending. Nothing here locks
 * the shared state.
 */
package com.dalvarel.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the licensing service about this app, one request with its own nonce per check, and hands
 * each reply to that check's handler on the main thread. It binds to the service when a check
 * starts and unbinds when nothing is pending.
 */
public final class LicenseSession implements ServiceConnection
{
    /**
     * A check with no reply within 10 s is answered by its NO_ANSWER timeout.
     */
    private static final long TIMEOUT_MILLIS = 10000L;

    /**
     * The handlers of the checks not yet answered.
     */
    final Set<LicenseResponseHandler> pendingRequests = new HashSet<LicenseResponseHandler>();

    /**
     * The key replies are verified with. This build holds none, so it stays null: a reply with
     * code 0, 1 or 2 then ends in onError, never in onLicensed.
     */
    PublicKey publicKey;

    /**
     * Runs replies and timeouts on the main thread.
     */
    final Handler replies = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String packageName;
    /**
     * The process uid as text, given to every handler.
     */
    private final String userId;
    private int versionCode;

    /**
     * Source of each request's nonce.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * Checks started while the service is still being bound.
     */
    private final List<LicenseChecker> waiting = new ArrayList<LicenseChecker>();

    /**
     * Set only by onServiceConnected and cleared by unbind; while non-null, checks are sent at
     * once.
     */
    private LicensingService service;
    /**
     * True from an accepted bindService until unbind, so checks arriving meanwhile only queue
     * instead of binding again.
     */
    private boolean bound;

    public LicenseSession(final Context context)
    {
        super();

        // The application context, so the binding outlives no activity
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
        this.userId = String.valueOf(Process.myUid());
        try {
            this.versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Left at 0, which no reply for this app matches
        }
    }

    /**
     * Starts a check. Its result reaches the callback later, on the main thread, never from
     * within this call.
     */
    public final void check(final ResponseCallback callback)
    {
        // Each check gets its own policy and validator, so no status is shared between checks.
        final LicenseResponseHandler handler = new LicenseResponseHandler(new LicensePolicy(),
                new ResponseValidator(), callback, versionCode, packageName, userId);
        final LicenseChecker checker = new LicenseChecker(this, handler);
        // Added before sending so that finish can remove it and decide whether to unbind.
        pendingRequests.add(handler);

        if (service != null) {
            send(checker);
            return;
        }
        waiting.add(checker);
        if (!bound) {
            try {
                // bindService returns false when no matching service exists; a SecurityException
                // is treated the same way.
                bound = context.bindService(
                        new Intent(LicensingService.ACTION).setPackage(LicensingService.PACKAGE),
                        this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bound = false;
            }
            if (!bound) {
                // No service: the waiting checks are answered NO_ANSWER
                sendWaiting();
            }
        }
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder)
    {
        // A null binder, or one without that local interface, counts as no service.
        final IInterface found = binder == null ? null
                : binder.queryLocalInterface(LicensingService.DESCRIPTOR);
        if (found instanceof LicensingService) {
            service = (LicensingService) found;
        } else {
            // Unbinds but still flushes waiting, where send answers each check with NO_ANSWER.
            unbind();
        }
        sendWaiting();
    }

    /**
     * The checks sent to the lost service end by their timeouts; a later check binds again.
     */
    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        // service becomes null, so the next check queues and binds again.
        unbind();
    }

    private void sendWaiting()
    {
        // Works on a copy and empties waiting before any send.
        final List<LicenseChecker> sending = new ArrayList<LicenseChecker>(waiting);
        waiting.clear();
        for (final LicenseChecker checker : sending) {
            send(checker);
        }
    }

    private void send(final LicenseChecker checker)
    {
        if (service == null) {
            checker.verifyLicense(LicenseChecker.NO_ANSWER, null, null);
            return;
        }
        // The timeout is posted before the call, so a request that never gets a reply still ends.
        replies.postDelayed(checker.timeout, TIMEOUT_MILLIS);
        try {
            // A fresh random nonce for each request; it is not stored here.
            service.checkLicense(random.nextInt(), checker.handler.getPackageName(),
                    checker.handler.getVersionCode(), checker);
        } catch (RemoteException e) {
            // A failed call is answered as if no reply came.
            checker.verifyLicense(LicenseChecker.NO_ANSWER, null, null);
        }
    }

    private void unbind()
    {
        // Cleared even when not bound, so a rejected binder leaves no service behind.
        service = null;
        if (bound) {
            bound = false;
            // bound is cleared first, so a second unbind does nothing.
            context.unbindService(this);
        }
    }

    /**
     * Ends a check: its handler is no longer pending, and the service is unbound when no other
     * check is.
     */
    static void finish(final LicenseSession session, final LicenseResponseHandler handler)
    {
        session.pendingRequests.remove(handler);
        if (session.pendingRequests.isEmpty()) {
            session.unbind();
        }
    }
}
