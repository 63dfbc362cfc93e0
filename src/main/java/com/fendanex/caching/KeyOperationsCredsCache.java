/*
 * Serves RSA decryption creds per key from a Guava loading cache, next to the derivation creds the
 * superclass caches. Repeated operations on one key within a few seconds therefore reuse a single
 * fetched credential. Misses and refreshes call the API with the current UAM creds from
 * CredsRenewal.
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
import com.fendanex.uam.swagger.model.RSADecryptCredsReplyObj;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Caches the creds of every key operation: derivation creds as DerivationCredsCache does, and RSA
 * decryption creds in a second cache with the same size and timings.
 */
public class KeyOperationsCredsCache extends DerivationCredsCache {

    /**
     * Holds up to 1000 keys. An entry read more than 3 s after it was written is reloaded on that
     * read, and a failed reload keeps the old value. An entry not rewritten within 6 s expires.
     * For example, loaded at 0 s, a read at 4 s reloads it; with no reads between 3 s and 6 s, a
     * read at 7 s finds it expired and waits for a fresh load.
     */
    private LoadingCache<Key, RSADecryptCredsReplyObj> rsaDecryptCache = CacheBuilder.newBuilder().maximumSize(1000)
            .expireAfterWrite(6, TimeUnit.SECONDS).refreshAfterWrite(3, TimeUnit.SECONDS)
            .build(new CacheLoader<Key, RSADecryptCredsReplyObj>() {

                @Override
                public RSADecryptCredsReplyObj load(Key key) throws CredentialsNotFoundException, InvalidParamException,
                        MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {
                    // The UAM creds are read at each load, so an entry loaded or refreshed after a
                    // renewal carries the latest creds.
                    return api.getRSAKeyDecryptCreds(credsRenewal.getUamCreds(), key.getKeyName(), key.getKeyVersion(),
                            key.getRestrictedDerivationData(), 0L);
                }
            });

    /**
     * The loader reads api and credsRenewal only when it loads, so it sees the values the
     * superclass constructor stored.
     */
    public KeyOperationsCredsCache(FendanexApi api, CredsRenewal credsRenewal) {
        super(api, credsRenewal);
    }

    public DerivationCredsReplyObj getKeyDerivationCreds(Key key) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {
        return get(key);
    }

    /**
     * Like get, the loader's checked exceptions reach the caller with their own types.
     */
    public RSADecryptCredsReplyObj getRSAKeyDecryptCreds(Key key) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {
        try {
            return rsaDecryptCache.get(key);
        } catch (ExecutionException e) {
            Throwables.throwIfInstanceOf(e.getCause(), NotFoundException.class);
            Throwables.throwIfInstanceOf(e.getCause(), InvalidParamException.class);
            Throwables.throwIfInstanceOf(e.getCause(), CredentialsNotFoundException.class);
            Throwables.throwIfInstanceOf(e.getCause(), InvalidCredentialsException.class);
            Throwables.throwIfInstanceOf(e.getCause(), MissingRequiredParamException.class);
            Throwables.throwIfInstanceOf(e.getCause(), ApiCommunicationException.class);
            throw new FendanexRuntimeException(e);
        }
    }
}
