/*
 * Encrypts and decrypts under named keys whose key material is derived remotely. Each call fetches
 * the key's derivation credentials through a short-lived cache, asks the API to derive the key
 * from per-fragment derivation data, and then runs the local crypto with the result. Encryption
 * looks the creds up by name with version 0, while decryption first reads the key version out of
 * the ciphertext. A single CredsRenewal supplies the KFM creds used for derivation and the UAM
 * creds used for cache loads and key descriptions.
 */
package com.fendanex;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.FendanexApiImpl;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.utils.DeriveKeyResult;
import com.fendanex.auth.Authenticator;
import com.fendanex.auth.CredsRenewal;
import com.fendanex.auth.apikey.ApiKeyAuthenticator;
import com.fendanex.caching.DerivationCredsCache;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.crypto.FendanexCrypto;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.crypto.utils.FendanexCiphertext;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.crypto.utils.Utils;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.uam.swagger.model.DerivationCredsReplyObj;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.codec.binary.Base64;

public class FendanexUserImpl implements FendanexUser {

    protected FendanexClientConfiguration  config;
    protected FendanexApi                api;
    protected CredsRenewal               credsRenewal;
    protected DerivationCredsCache       derivationCredsCache;

    /**
     * Each object built here depends on the one before it. The authenticator uses the API plus the
     * access id and key, CredsRenewal wraps the authenticator, and the cache shares the same API
     * and CredsRenewal, so every request from this user goes through one credential source.
     */
    public FendanexUserImpl(FendanexClientConfiguration config) throws ApiCommunicationException, UnsupportedEncodingException {

        this.config = config;
        api = new FendanexApiImpl(config, null);
        Authenticator authenticator = new ApiKeyAuthenticator(api, config.getAccessId(), config.getAccessKey());
        credsRenewal = new CredsRenewal(authenticator);
        derivationCredsCache = new DerivationCredsCache(api, credsRenewal);
    }

    @Override
    public String encryptString(String keyName, String plaintext) throws CredentialsNotFoundException, InvalidParamException, FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {

        try {
            // Plaintext bytes come from the platform default charset, and decryptString rebuilds
            // text with that same default. The string variants never carry AAD.
            return encrypt(keyName, plaintext.getBytes(), null).toString();
        } catch (InvalidKeyException | CustomerFragmentNotFoundException e) {
            // Rethrown unchecked so that these stay out of the interface's throws
            // list.
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public String decryptString(String keyName, String ciphertext) throws ApiCommunicationException, FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException, InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException {

        try {
            // The ciphertext text is Base64-decoded before decryption, and the plaintext bytes are
            // turned back into a String with the platform default charset.
            return new String(decrypt(keyName, Base64.decodeBase64(ciphertext.getBytes()), null));
        } catch (InvalidKeyException | CustomerFragmentNotFoundException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public byte[] encryptData(String keyName, byte[] plaintext, byte[] aad) throws CredentialsNotFoundException, InvalidParamException, FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {

        try {
            // The aad array is handed unchanged to FendanexCrypto.encrypt. The string variants
            // pass null here.
            return encrypt(keyName, plaintext, aad).toByteArray();
        } catch (InvalidKeyException | CustomerFragmentNotFoundException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public byte[] decryptData(String keyName, byte[] ciphertext, byte[] aad) throws ApiCommunicationException, FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException, InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException {

        try {
            return decrypt(keyName, ciphertext, aad);
        } catch (InvalidKeyException | CustomerFragmentNotFoundException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    private FendanexCiphertext encrypt(String keyName, byte[] plaintext, byte[] aad) throws NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException {

        // Encryption always uses the cache key (name, version 0, empty restriction data). The
        // version actually applied is read back from the reply, so this entry stays separate from
        // the entries decryption creates with explicit versions.
        DerivationCredsReplyObj derivationCreds = derivationCredsCache.get(new DerivationCredsCache.Key(keyName, 0, ""));
        CryptoAlgorithm       alg            = CryptoAlgorithm.getAlgByName(derivationCreds.getItemType());
        Integer               keyVersion     = derivationCreds.getItemVersion();
        // The size of the host map sets how many derivation-data values are sent, one per
        // fragment.
        int                   numOfFragments = derivationCreds.getKfMsHostsDNSMap().size();

        // Builds a mutable list with one derivation-data entry per fragment, all taken from a
        // single genDerivationData call.
        ArrayList<byte[]> derivationsData = new ArrayList<>(Collections.nCopies(numOfFragments, Utils.genDerivationData()));

        // The algorithm's deterministic flag goes to deriveKey. The derivation data that deriveKey
        // returns, not the list that was sent, is what gets passed to FendanexCrypto.encrypt with
        // the key version.
        DeriveKeyResult deriveKeyRes  = api.deriveKey(derivationCreds, credsRenewal.getKfmCreds(), derivationsData, alg.isDeterministic());

        return FendanexCrypto.encrypt(alg, deriveKeyRes.getDerivedKey(), keyVersion, deriveKeyRes.getDerivationsData(), plaintext, aad);
    }

    private byte[] decrypt(String keyName, byte[] ciphertext, byte[] aad) throws FendanexRuntimeException, NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException, InvalidKeyException, BadCiphertextException, CustomerFragmentNotFoundException {

        // The version comes from the ciphertext itself, so the cache fetches the creds for the
        // version that produced it rather than the version 0 entry used by encrypt.
        Integer                   keyVersion         = FendanexCiphertext.extractKeyVersionFromCipher(ciphertext);
        DerivationCredsReplyObj   derivationCreds    = derivationCredsCache.get(new DerivationCredsCache.Key(keyName, keyVersion, ""));
        // The fragment count from the creds decides how many derivation-data entries are read out
        // of the ciphertext.
        int                       numOfFragments     = derivationCreds.getKfMsHostsDNSMap().size();
        CryptoAlgorithm           alg                = CryptoAlgorithm.getAlgByName(derivationCreds.getItemType());
        FendanexCiphertext        cipher             = new FendanexCiphertext(alg, ciphertext);

        // Decryption always passes false for the deterministic flag, whereas encrypt passes the
        // algorithm's own flag.
        DeriveKeyResult deriveKeyRes    = api.deriveKey(derivationCreds, credsRenewal.getKfmCreds(), cipher.getDerivationsData(numOfFragments), false);

        return FendanexCrypto.decrypt(alg, cipher, deriveKeyRes.getDerivedKey(), aad);
    }

    @Override
    public GetItemReplyObj describeKey(String keyName) throws NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {
        // Key descriptions go straight to the API with UAM creds and bypass the derivation-creds
        // cache.
        return api.getItem(credsRenewal.getUamCreds(), keyName);
    }

    @Override
    public GetUserItemsReplyObj describeUserKeys() throws NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException {
        return api.getUserItems(credsRenewal.getUamCreds(), null);
    }
}
