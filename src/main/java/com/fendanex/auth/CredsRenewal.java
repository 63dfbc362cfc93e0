package com.fendanex.auth;

import com.fendanex.api.exceptions.ApiBaseException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a client's creds fresh: it logs in at once, then again on a daemon thread when half the
 * remaining lifetime of the current creds has passed. A failed renewal is tried again by the same
 * rule, so expired creds are retried every second.
 */
public class CredsRenewal {
    private final Authenticator authenticator;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "fendanex-creds-renewal");
        thread.setDaemon(true);
        return thread;
    });
    private volatile SystemUserCredentialsReplyObj creds;

    /**
     * A login the service refuses leaves here as ApiCommunicationException, and no renewal is
     * scheduled.
     */
    public CredsRenewal(Authenticator authenticator) throws ApiCommunicationException {
        this.authenticator = authenticator;
        try {
            creds = authenticator.authenticate();
        } catch (ApiBaseException e) {
            throw new ApiCommunicationException(e);
        }
        scheduleRenewal();
    }

    private void scheduleRenewal() {
        long remaining = creds.getExpiry() - System.currentTimeMillis() / 1000;
        scheduler.schedule(this::renew, Math.max(1, remaining / 2), TimeUnit.SECONDS);
    }

    private void renew() {
        try {
            creds = authenticator.authenticate();
        } catch (ApiCommunicationException | ApiBaseException e) {
            // the creds stay as they were; the next try follows by the same rule
        } finally {
            scheduleRenewal();
        }
    }

    public String getAuthCreds() {
        return creds.getAuthCreds();
    }

    public String getUamCreds() {
        return creds.getUamCreds();
    }

    public String getKfmCreds() {
        return creds.getKfmCreds();
    }

    /**
     * Stops the renewal. The current creds stay readable until they expire.
     */
    public void close() {
        scheduler.shutdownNow();
    }
}
