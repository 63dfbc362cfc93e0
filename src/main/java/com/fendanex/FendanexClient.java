/*
 * Declares the SDK client's operations: symmetric string and byte encryption, RSA PKCS#1 v1.5
 * encryption, decryption, signing and verification, certificate and secret lookup, and item
 * descriptions. Each operation declares the API's checked exceptions for missing or invalid
 * credentials and parameters, unknown items and communication failures. The nested Factory builds
 * a client from a configuration object, from a configuration plus a customer fragment, or from a
 * configuration file path. A caller builds a client, runs operations, and then calls close, which
 * the implementation passes on to its credential renewal object.
 */
package com.fendanex;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.auth.CredsRenewal;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.ConfigUtils;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.Signature;

/**
 * Entry point of the SDK. In FendanexClientImpl, symmetric keys are derived through the
 * Key-Fragments on every call. RSA private-key steps are delegated remotely, while RSA public-key
 * steps run locally.
 */
public interface FendanexClient {
    /**
     * Returns the API object that FendanexClientImpl creates once in its constructor and shares
     * with its authenticator, credential cache and RSA key access.
     */
    FendanexApi getApi();

    /**
     * Returns the renewal object that supplies the UAM and Key-Fragment credentials each key or
     * item operation reads at call time.
     */
    CredsRenewal getCredsRenewal();

    /**
     * FendanexClientImpl only forwards this to the credential renewal object.
     */
    void close();

    /**
     * The implementation encrypts the string's bytes with no additional authenticated data and
     * returns the ciphertext object's string form, which decryptString Base64-decodes.
     */
    String encryptString(String keyName, String plaintext) throws CredentialsNotFoundException,
            InvalidParamException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, NotFoundException, ApiCommunicationException,
            CustomerFragmentNotFoundException;

    /**
     * Expects the Base64 text produced by encryptString; the key version is read from the
     * ciphertext header, so only the key name is needed.
     */
    String decryptString(String keyName, String ciphertext) throws ApiCommunicationException,
            FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException,
            InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException,
            CustomerFragmentNotFoundException;

    /**
     * aad may be null, which is what the string methods pass; the result holds the Fendanex header
     * followed by the ciphertext.
     */
    byte[] encryptData(String keyName, byte[] plaintext, byte[] aad) throws CredentialsNotFoundException,
            InvalidParamException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, NotFoundException, ApiCommunicationException,
            CustomerFragmentNotFoundException;

    byte[] decryptData(String keyName, byte[] ciphertext, byte[] aad) throws ApiCommunicationException,
            FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException,
            InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException,
            CustomerFragmentNotFoundException;

    /**
     * The implementation looks the RSA key up with version 0 and rebuilds the public key only for
     * its modulus.
     */
    byte[] decryptPKCS1v15(String keyName, byte[] ciphertext) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException;

    byte[] encryptPKCS1v15(String keyName, byte[] plaintext) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException;

    byte[] signPKCS1v15(String keyName, byte[] message) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException;

    /**
     * Verification runs locally with SHA256withRSA, the same algorithm signPKCS1v15 signs with.
     */
    boolean verifyPKCS1v15(String keyName, byte[] message, byte[] signature) throws NotFoundException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException;

    /**
     * The returned Signature is already initialised for signing, so the caller only needs update
     * and sign.
     */
    Signature getRSASignatureInstance(String keyName) throws CredentialsNotFoundException,
            InvalidParamException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException,
            ApiCommunicationException;

    /**
     * Unlike the other RSA methods, the version given here is passed into the credential cache
     * lookup.
     */
    String getRSACertificates(String keyName, int version) throws CredentialsNotFoundException,
            InvalidParamException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException,
            ApiCommunicationException;

    String getSecretValue(String secretName) throws CredentialsNotFoundException,
            InvalidParamException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException,
            UnauthorizedUserException, BadCiphertextException, CustomerFragmentNotFoundException;

    GetItemReplyObj describeItem(String itemName) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException;

    /**
     * Takes no filter; the implementation passes null for the API's second argument.
     */
    GetUserItemsReplyObj describeUserItems() throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException;

    /**
     * Every factory method returns FendanexClientImpl. The two-argument form also gives the api a
     * customer fragment.
     */
    class Factory {
        public static FendanexClient newInstance(FendanexClientConfiguration clientConfig)
                throws ApiCommunicationException {
            return new FendanexClientImpl(clientConfig);
        }

        public static FendanexClient newInstance(FendanexClientConfiguration clientConfig,
                                                 CustomerFragment customerFragment)
                throws ApiCommunicationException {
            return new FendanexClientImpl(clientConfig, customerFragment);
        }

        /**
         * ConfigUtils reads the configuration from the path before the client is built, which is
         * where FileNotFoundException can come from.
         */
        public static FendanexClient newInstance(Path configFilePath) throws ApiCommunicationException,
                FileNotFoundException {
            return new FendanexClientImpl(ConfigUtils.loadSdkConfigurationFromFile(configFilePath));
        }
    }
}
