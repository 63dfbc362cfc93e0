/*
 * Implements the client on top of three collaborators built in the constructor: an API object that
 * may carry a customer fragment, a credential renewal object wrapping an Authenticator, and a
 * cache of per-key operation credentials. Symmetric operations fetch derivation credentials from
 * the cache, derive the key through the API, and then encrypt or decrypt locally with
 * FendanexCrypto; decryption first reads the key version from the ciphertext so that the matching
 * credentials are fetched. RSA operations fetch decrypt credentials and rebuild the public key
 * from its Base64 value, then either use it locally or wrap the private-key step in an access
 * object that calls the API. Most public methods turn InvalidKeyException into the unchecked
 * FendanexRuntimeException.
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
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.api.utils.DeriveKeyResult;
import com.fendanex.auth.Authenticator;
import com.fendanex.auth.CredsRenewal;
import com.fendanex.caching.KeyOperationsCredsCache;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.crypto.FendanexCrypto;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.crypto.rsa.FendanexPrivateKeyAccess;
import com.fendanex.crypto.rsa.FendanexRSACipher;
import com.fendanex.crypto.rsa.FendanexRSASignature;
import com.fendanex.crypto.rsa.RSAUtils;
import com.fendanex.crypto.utils.FendanexCiphertext;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.crypto.utils.Utils;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.uam.swagger.model.DerivationCredsReplyObj;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;
import com.fendanex.uam.swagger.model.RSADecryptCredsReplyObj;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class FendanexClientImpl implements FendanexClient {

    /**
     * Kept so the constructor can hand the same configuration to the Authenticator factory.
     */
    protected FendanexClientConfiguration config;

    /**
     * One API object serves the cache, the authenticator, key derivation and the remote RSA
     * fragment calls.
     */
    protected FendanexApi api;

    /**
     * Package-private; read on every operation so that current credentials are used rather than
     * ones captured earlier.
     */
    CredsRenewal credsRenewal;

    /**
     * Looked up by a key of item name, version and an empty third field; version 0 is used
     * wherever no version comes from the caller or the ciphertext.
     */
    private KeyOperationsCredsCache keyOperationsCredsCache;

    /**
     * Construction order matters: the API must exist before the Authenticator that uses it, and
     * the cache needs both the API and the renewal object. A null customer fragment is passed
     * here.
     */
    FendanexClientImpl(FendanexClientConfiguration config) throws ApiCommunicationException {
        this.config = config;
        this.api = new FendanexApiImpl(config, null);
        Authenticator authenticator = Authenticator.Factory.newInstance(this.api, this.config);
        this.credsRenewal = new CredsRenewal(authenticator);
        this.keyOperationsCredsCache = new KeyOperationsCredsCache(this.api, this.credsRenewal);
    }

    /**
     * Same build order as the one-argument constructor, but the API receives the given customer
     * fragment.
     */
    FendanexClientImpl(FendanexClientConfiguration config,
                       CustomerFragment cf) throws ApiCommunicationException {
        this.config = config;
        this.api = new FendanexApiImpl(config, cf);
        Authenticator authenticator = Authenticator.Factory.newInstance(this.api, this.config);
        this.credsRenewal = new CredsRenewal(authenticator);
        keyOperationsCredsCache = new KeyOperationsCredsCache(api, credsRenewal);
    }


    @Override
    public FendanexApi getApi() {
        return api;
    }

    @Override
    public CredsRenewal getCredsRenewal() {
        return credsRenewal;
    }

    @Override
    public void close() {
        credsRenewal.close();
    }

    @Override
    public String encryptString(String keyName, String plaintext) throws CredentialsNotFoundException,
            InvalidParamException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, NotFoundException, ApiCommunicationException,
            CustomerFragmentNotFoundException {
        try {
            // getBytes here and new String in decryptString both use the platform default charset.
            return encrypt(keyName, plaintext.getBytes(), null).toString();
        } catch (InvalidKeyException e) {
            // InvalidKeyException is not declared by the interface, so it leaves as the unchecked
            // FendanexRuntimeException.
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public String decryptString(String keyName, String ciphertext) throws ApiCommunicationException,
            FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException,
            InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException,
            CustomerFragmentNotFoundException {
        try {
            // The Base64 text is decoded to the raw header-plus-ciphertext bytes before the shared
            // decrypt path runs.
            return new String(decrypt(keyName, Base64.decodeBase64(ciphertext.getBytes()), null));
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public byte[] encryptData(String keyName, byte[] plaintext, byte[] aad) throws CredentialsNotFoundException,
            InvalidParamException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, NotFoundException, ApiCommunicationException,
            CustomerFragmentNotFoundException {
        try {
            // toByteArray gives the binary form, which decryptData accepts unchanged.
            return encrypt(keyName, plaintext, aad).toByteArray();
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public byte[] decryptData(String keyName, byte[] ciphertext, byte[] aad) throws ApiCommunicationException,
            FendanexCryptoException, MissingRequiredParamException, InvalidCredentialsException,
            InvalidParamException, CredentialsNotFoundException, NotFoundException, BadCiphertextException,
            CustomerFragmentNotFoundException {
        try {
            return decrypt(keyName, ciphertext, aad);
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    /**
     * Fetches version-0 derivation credentials, whose item type selects the algorithm and whose
     * version is written into the header. One derivation-data entry is built per Key-Fragment host
     * in the credentials' map, deriveKey returns the derived key with the derivation data to
     * store, and FendanexCrypto then encrypts locally. The algorithm's deterministic flag is
     * passed to deriveKey.
     */
    private FendanexCiphertext encrypt(String keyName, byte[] plaintext, byte[] aad) throws NotFoundException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException, InvalidKeyException,
            CustomerFragmentNotFoundException {
        // derivationCreds are the creds required to derive the key you requested
        DerivationCredsReplyObj derivationCreds = keyOperationsCredsCache.getKeyDerivationCreds(
                new KeyOperationsCredsCache.Key(keyName, 0, ""));

        // used algorithm
        CryptoAlgorithm alg = CryptoAlgorithm.getAlgByName(derivationCreds.getItemType());

        // version of the key you derived
        Integer keyVersion = derivationCreds.getItemVersion();

        // derivation data required for key derivation for all used Key-Fragments
        int numOfFragments = derivationCreds.getKfMsHostsDNSMap().size();
        // Collections.nCopies repeats the single array from one genDerivationData call, so with
        // three hosts the list holds three references to the same array.
        ArrayList<byte[]> derivationsData = new ArrayList<>(Collections.nCopies(numOfFragments,
                Utils.genDerivationData()));

        // derived key, to be used in symmetric encryption
        DeriveKeyResult deriveKeyRes = api.deriveKey(derivationCreds, credsRenewal.getKfmCreds(), derivationsData,
                alg.isDeterministic());

        // return ciphertext and Fendanex ciphertext header
        return FendanexCrypto.encrypt(alg, deriveKeyRes.getDerivedKey(), keyVersion,
                deriveKeyRes.getDerivationsData(), plaintext, aad);
    }


    /**
     * Reverses encrypt: the key version comes from the ciphertext header, and the credentials for
     * that version give both the algorithm and the fragment count. The count tells
     * getDerivationsData how many entries to parse from the header; with three hosts, three
     * entries are read and sent to deriveKey. The deterministic flag is always false here, because
     * the derivation data comes from the header rather than being generated.
     */
    private byte[] decrypt(String keyName, byte[] ciphertext, byte[] aad) throws FendanexRuntimeException,
            NotFoundException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException, InvalidKeyException,
            BadCiphertextException, CustomerFragmentNotFoundException {
        // when decrypting, we parse the version of the key used for encryption
        Integer keyVersion = FendanexCiphertext.extractKeyVersionFromCipher(ciphertext);

        // given the ciphertext version we can get the creds the derive the used key
        DerivationCredsReplyObj derivationCreds = keyOperationsCredsCache.getKeyDerivationCreds(
                new KeyOperationsCredsCache.Key(keyName, keyVersion, ""));

        // number of Key-Fragments required
        int numOfFragments = derivationCreds.getKfMsHostsDNSMap().size();

        // used algorithm
        CryptoAlgorithm alg = CryptoAlgorithm.getAlgByName(derivationCreds.getItemType());

        // ciphertext, including the Fendanex header
        FendanexCiphertext cipher = new FendanexCiphertext(alg, ciphertext);

        // derivation data is parsed from ciphertext header
        DeriveKeyResult deriveKeyRes = api.deriveKey(derivationCreds, credsRenewal.getKfmCreds(),
                cipher.getDerivationsData(numOfFragments), false);

        // decrypt the ciphertext with the derived key
        return FendanexCrypto.decrypt(alg, cipher, deriveKeyRes.getDerivedKey(), aad);
    }

    /**
     * The private-key step runs through the anonymous FendanexPrivateKeyAccess, so doFinal reaches
     * the Key-Fragments through the API, while the public key supplies only the modulus.
     */
    @Override
    public byte[] decryptPKCS1v15(String keyName, byte[] ciphertext) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException {
        // fetch the relevant RSA item more additional creds
        RSADecryptCredsReplyObj rsaDecryptCreds = keyOperationsCredsCache.getRSAKeyDecryptCreds(
                new KeyOperationsCredsCache.Key(keyName, 0, ""));

        // extract public key from data
        RSAPublicKey rsaPubKey = RSAUtils.extractPublicKeyFromBytes(Base64.decodeBase64(rsaDecryptCreds.getPublicValue()));

        // The cipher must be initialised in DECRYPT_MODE with the key access before doFinal.
        try {
            // setup cipher
            FendanexPrivateKeyAccess keyAccess = getPrivateKeyAccess(rsaDecryptCreds, rsaPubKey.getModulus());
            FendanexRSACipher rsaCipher = new FendanexRSACipher();
            rsaCipher.init(Cipher.DECRYPT_MODE, keyAccess);

            // An FendanexRuntimeException raised while the cipher calls the Key-Fragments is
            // rethrown as the checked FendanexCryptoException. An InvalidKeyException leaves
            // unchecked, because the interface does not declare it.
            return rsaCipher.doFinal(ciphertext);
        } catch (BadPaddingException | IllegalBlockSizeException | FendanexRuntimeException e) {
            throw new FendanexCryptoException(e);
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    /**
     * Only the public value of the RSA decrypt credentials is used; encryption runs locally in the
     * JCE with the "RSA" transformation and no remote call.
     */
    @Override
    public byte[] encryptPKCS1v15(String keyName, byte[] plaintext) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException {
        // fetch the relevant RSA item more additional creds
        RSADecryptCredsReplyObj rsaDecryptCreds = keyOperationsCredsCache.getRSAKeyDecryptCreds(
                new KeyOperationsCredsCache.Key(keyName, 0, ""));

        // extract the public key from creds
        RSAPublicKey rsaPubKey = RSAUtils.extractPublicKeyFromBytes(Base64.decodeBase64(rsaDecryptCreds.getPublicValue()));
        try {
            // setup local cipher
            Cipher encryptCipher = Cipher.getInstance("RSA");
            // Initialising with the rebuilt public key keeps the whole operation local.
            encryptCipher.init(Cipher.ENCRYPT_MODE, rsaPubKey);

            return encryptCipher.doFinal(plaintext);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException e) {
            // local cipher failures are relayed wrapped in FendanexCryptoException
            throw new FendanexCryptoException(e);
        } catch (InvalidKeyException e) {
            // InvalidKeyException is not declared by the interface, so it is rethrown unchecked.
            throw new FendanexRuntimeException(e);
        }
    }

    /**
     * Reuses getRSASignatureInstance, so the remote private-key step happens inside sign();
     * SignatureException is wrapped in the declared FendanexCryptoException.
     */
    @Override
    public byte[] signPKCS1v15(String keyName, byte[] message) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, FendanexCryptoException {
        try {
            Signature instance = getRSASignatureInstance(keyName);
            instance.update(message);

            return instance.sign();
        } catch (SignatureException e) {
            throw new FendanexCryptoException(e);
        }
    }

    /**
     * Needs only the public key, so verification runs locally with the standard JCE provider.
     */
    @Override
    public boolean verifyPKCS1v15(String keyName, byte[] message, byte[] signature) throws NotFoundException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, FendanexCryptoException {
        // fetch the relevant RSA item more additional creds
        RSADecryptCredsReplyObj rsaDecryptCreds = keyOperationsCredsCache.getRSAKeyDecryptCreds(
                new KeyOperationsCredsCache.Key(keyName, 0, ""));

        // extract public key from data
        RSAPublicKey rsaPubKey = RSAUtils.extractPublicKeyFromBytes(Base64.decodeBase64(rsaDecryptCreds.getPublicValue()));

        try {
            // setup signature verifier
            Signature instance = Signature.getInstance("SHA256withRSA");
            instance.initVerify(rsaPubKey);
            instance.update(message);

            // A mismatched signature returns false, while failures raised as SignatureException
            // become FendanexCryptoException.
            return instance.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException e) {
            throw new FendanexCryptoException(e);
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    /**
     * Passes both UAM and Key-Fragment credentials; unlike the other methods, InvalidKeyException
     * is declared here and propagates checked.
     */
    @Override
    public String getSecretValue(String secretName) throws CredentialsNotFoundException, InvalidParamException,
            InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, NotFoundException,
            FendanexCryptoException, InvalidKeyException, UnauthorizedUserException, BadCiphertextException,
            CustomerFragmentNotFoundException {
        return api.getSecretValue(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), secretName);
    }

    @Override
    public GetItemReplyObj describeItem(String itemName) throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException {
        // Item description needs only the UAM credentials.
        return api.getItem(credsRenewal.getUamCreds(), itemName);
    }

    @Override
    public GetUserItemsReplyObj describeUserItems() throws NotFoundException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException {
        return api.getUserItems(credsRenewal.getUamCreds(), null);
    }

    /**
     * The public key is rebuilt only for its modulus, which the private key access needs.
     */
    @Override
    public Signature getRSASignatureInstance(String keyName) throws CredentialsNotFoundException,
            InvalidParamException, MissingRequiredParamException, InvalidCredentialsException, NotFoundException,
            ApiCommunicationException {
        // fetch the relevant RSA item more additional creds
        RSADecryptCredsReplyObj rsaDecryptCreds = keyOperationsCredsCache.getRSAKeyDecryptCreds(
                new KeyOperationsCredsCache.Key(keyName, 0, ""));

        // extract public key from data
        RSAPublicKey rsaPubKey = RSAUtils.extractPublicKeyFromBytes(Base64.decodeBase64(rsaDecryptCreds.getPublicValue()));
        try {
            // return the signature instance preloaded with the key
            FendanexPrivateKeyAccess keyAccess = getPrivateKeyAccess(rsaDecryptCreds, rsaPubKey.getModulus());
            // Uses SHA256withRSA so that signatures match what verifyPKCS1v15 checks.
            Signature instance = new FendanexRSASignature("SHA256withRSA");
            instance.initSign(keyAccess);
            return instance;
        } catch (InvalidKeyException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    /**
     * The certificates come straight from the cached decrypt credentials for the given version,
     * with no public key extraction.
     */
    @Override
    public String getRSACertificates(String keyName, int version) throws CredentialsNotFoundException, InvalidParamException,
            MissingRequiredParamException, InvalidCredentialsException, NotFoundException, ApiCommunicationException {
        // fetch the relevant RSA item more additional creds
        RSADecryptCredsReplyObj rsaDecryptCreds = keyOperationsCredsCache.getRSAKeyDecryptCreds(
                new KeyOperationsCredsCache.Key(keyName, version, ""));

        return rsaDecryptCreds.getCertificates();
    }

    /**
     * The anonymous subclass keeps the decrypt credentials and modulus, but reads the Key-Fragment
     * credentials from the renewal object on each rsaFragmentDecrypt call. A Signature from
     * getRSASignatureInstance held for a long time therefore signs with the credentials current at
     * sign time.
     */
    private FendanexPrivateKeyAccess getPrivateKeyAccess(RSADecryptCredsReplyObj rsaDecryptCreds, BigInteger modulus) {
        return new FendanexPrivateKeyAccess(modulus) {
            @Override
            public List<BigInteger> rsaFragmentDecrypt(byte[] cipher) throws CredentialsNotFoundException,
                    InvalidParamException, NotFoundException, InvalidCredentialsException,
                    MissingRequiredParamException, ApiCommunicationException, CustomerFragmentNotFoundException {
                // The modulus goes with every fragment request along with the credentials captured
                // when the access object was made.
                return api.rsaFragmentDecrypt(rsaDecryptCreds, credsRenewal.getKfmCreds(), cipher, modulus);
            }
        };
    }
}
