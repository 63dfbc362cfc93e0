/*
 * Caches derivation credentials per key name, version and restriction data, so repeated encrypt
 * and decrypt calls avoid a remote fetch each time. A Guava LoadingCache loads missing entries
 * synchronously on the calling thread and refreshes stale ones asynchronously on a shared
 * single-thread executor. Both paths go through getItemDerivationCreds with freshly obtained UAM
 * creds, and get turns loader failures back into the API's checked exceptions.
 */
package com.fendanex.caching;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.CredsRenewal;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.uam.swagger.model.DerivationCredsReplyObj;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DerivationCredsCache {

    protected FendanexApi    api;
    protected CredsRenewal   credsRenewal;

    /**
     * Equality and hash cover all three fields. A Key built with the two-argument constructor
     * (null restriction data) and one built with an empty string are therefore different entries,
     * and because of the getClass check a subclass instance never equals a Key.
     */
    public static class Key {

        private String  keyName;
        private Integer keyVersion;
        private String  restrictedDerivationData;

        public Key(String keyName, Integer keyVersion) {
            this.keyName = keyName;
            this.keyVersion = keyVersion;
        }

        public Key(String keyName, Integer keyVersion, String restrictedDerivationData) {
            this.keyName = keyName;
            this.keyVersion = keyVersion;
            this.restrictedDerivationData = restrictedDerivationData;
        }

        public String getKeyName() {
            return keyName;
        }

        public Integer getKeyVersion() {
            return keyVersion;
        }

        public String getRestrictedDerivationData() {
            return restrictedDerivationData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            return Objects.equals(keyName, key.keyName) &&
                    Objects.equals(keyVersion, key.keyVersion) &&
                    Objects.equals(restrictedDerivationData, key.restrictedDerivationData);
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyName, keyVersion, restrictedDerivationData);
        }
    }

    /**
     * The field is static, so every cache instance in the process shares one refresh thread, and
     * their background reloads run one at a time.
     */
    private static final ExecutorService service = Executors.newSingleThreadScheduledExecutor();

    public DerivationCredsCache(FendanexApi api, CredsRenewal credsRenewal) {

        this.api = api;
        this.credsRenewal = credsRenewal;
    }

    /**
     * The cache holds at most 1000 entries; an entry is refreshed on the first read 3 seconds
     * after it was written and dropped 6 seconds after it was written. Example: written at t=0, a
     * read at t=4 returns the old creds and starts a reload, while with no read until t=7 the
     * entry has expired and that read blocks on a fresh load. This initializer runs before the
     * constructor assigns api, which works because the loader reads api only when it loads.
     */
    private LoadingCache<Key, DerivationCredsReplyObj> cache = CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(6, TimeUnit.SECONDS).refreshAfterWrite(3, TimeUnit.SECONDS).build(new CacheLoader<Key, DerivationCredsReplyObj>() {

        @Override
        public DerivationCredsReplyObj load(Key key) throws CredentialsNotFoundException, InvalidParamException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {

            // Runs on the thread calling get, and other threads asking for the same key wait for
            // its result.
            return getItemDerivationCreds(key);
        }

        // Refreshes on the background executor so readers keep getting the previous creds meanwhile
        @Override
        public ListenableFuture<DerivationCredsReplyObj> reload(Key key, DerivationCredsReplyObj prevCreds) {

            // If the call throws, Guava keeps the previous value, and the entry stays eligible for
            // another refresh on a later read.
            ListenableFutureTask<DerivationCredsReplyObj> task = ListenableFutureTask.create(new Callable<DerivationCredsReplyObj>() {

                @Override
                public DerivationCredsReplyObj call() throws CredentialsNotFoundException, InvalidParamException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {

                    return getItemDerivationCreds(key);
                }
            });

            // The same task is both submitted and returned, so the cache installs its value when
            // the background run completes.
            service.execute(task);
            return task;
        }
    });

    /**
     * Unwraps ExecutionException so callers see the loader's checked exceptions with their
     * original types. Any other checked cause is wrapped in FendanexRuntimeException. Unchecked
     * loader failures reach the caller as Guava's UncheckedExecutionException, which is not caught
     * here.
     */
    public DerivationCredsReplyObj get(Key key) throws NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {

        try {
            return cache.get(key);
        } catch (ExecutionException e) {

            if (e.getCause() instanceof NotFoundException) {
                throw (NotFoundException) e.getCause();

            } else if (e.getCause() instanceof InvalidParamException) {
                throw (InvalidParamException) e.getCause();

            } else if (e.getCause() instanceof CredentialsNotFoundException) {
                throw (CredentialsNotFoundException) e.getCause();

            } else if (e.getCause() instanceof InvalidCredentialsException) {
                throw (InvalidCredentialsException) e.getCause();

            } else if (e.getCause() instanceof MissingRequiredParamException) {
                throw (MissingRequiredParamException) e.getCause();

            } else if (e.getCause() instanceof ApiCommunicationException) {
                throw (ApiCommunicationException) e.getCause();
            } else {
                // The whole ExecutionException is wrapped, so the loader's original cause sits one
                // level deeper than the runtime exception.
                throw new FendanexRuntimeException(e);
            }
        }
    }

    private DerivationCredsReplyObj getItemDerivationCreds(Key key) throws NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {
        // UAM creds are fetched again on every load and refresh rather than being kept in the
        // cache.
        return api.getItemDerivationCreds(credsRenewal.getUamCreds(), key.keyName, key.keyVersion, key.restrictedDerivationData, 0L);
    }
}
