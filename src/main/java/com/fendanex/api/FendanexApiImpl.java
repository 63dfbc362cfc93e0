/*
 * Exposes one client object over the auth, UAM and key-fragment services, holding at most one
 * customer fragment that callers can replace at runtime. Account, item, user and role calls go
 * straight to UAM or auth with their arguments unchanged. Key operations take a UAM creds reply
 * whose host map lists the key-fragment hosts, pair each host with a list position in the map's
 * iteration order, and fold the hosts' answers together locally. Secrets are encrypted and
 * decrypted here with a key from deriveKey. RSA items are registered with UAM only after their
 * uploaded shares pass a test-message check.
 */
package com.fendanex.api;

import com.fendanex.api.auth.AuthApi;
import com.fendanex.api.auth.AuthApiImpl;
import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.api.kfm.KfmApi;
import com.fendanex.api.kfm.KfmApiImpl;
import com.fendanex.api.uam.UamApi;
import com.fendanex.api.uam.UamApiImpl;
import com.fendanex.api.utils.DeriveKeyResult;
import com.fendanex.api.utils.FendanexItemType;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.crypto.FendanexCrypto;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.crypto.utils.FendanexCiphertext;
import com.fendanex.crypto.utils.SecureRandomGen;
import com.fendanex.crypto.utils.Utils;
import com.fendanex.crypto.xor.XorUtils;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.DerivationCredsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;
import com.fendanex.uam.swagger.model.RSADecryptCredsReplyObj;
import com.fendanex.uam.swagger.model.SecretAccessCredsReplyObj;
import com.fendanex.uam.swagger.model.UploadRSAKeyCredsReplyObj;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The Fendanex API over the auth, UAM and key-fragment (KFM) services. Keys never exist whole at
 * any one service: a derived key is the XOR of one fragment per KFM host (and of the customer
 * fragment, when the item names one), and an RSA private exponent is split into one share per
 * host (and one for the customer fragment). Other calls pass their arguments on to the UAM or
 * the auth service.
 */
public class FendanexApiImpl implements FendanexApi {
    /**
     * Read again after construction, since each key-fragment client is built lazily with this
     * protocol and client id.
     */
    private FendanexClientConfiguration config;
    /**
     * The only customer fragment this object can use; when null, every named customer fragment id
     * fails lookup.
     */
    private CustomerFragment customerFragment;
    private AuthApi authApi;
    private UamApi uamApi;
    /**
     * One client per key-fragment host named in creds replies, built on first use.
     */
    private Map<String, KfmApi> kfmApis = new ConcurrentHashMap<>();

    /**
     * Builds the auth and UAM clients at once, so the config must carry both addresses;
     * key-fragment clients are made only when a host is first used.
     */
    public FendanexApiImpl(FendanexClientConfiguration config, CustomerFragment cf) {
        this.config = config;
        this.customerFragment = cf;
        this.authApi = new AuthApiImpl(config.getProtocol(), config.getFendanexAuthAddr(), config.getClientId());
        this.uamApi = new UamApiImpl(config.getProtocol(), config.getFendanexUamAddr(), config.getClientId());
    }

    @Override
    public UamApi getUamApi() {
        return uamApi;
    }

    @Override
    public CustomerFragment getCustomerFragment() {
        return customerFragment;
    }

    /**
     * Replaces the held fragment for all later calls, so items created under the old fragment's id
     * stop resolving unless the new one has the same id.
     */
    @Override
    public void setCustomerFragment(CustomerFragment customerFragment) {
        this.customerFragment = customerFragment;
    }

    /**
     * Forwards every argument unchanged to the auth service; the reply holds the system user creds
     * used for later UAM calls.
     */
    @Override
    public SystemUserCredentialsReplyObj authenticateUAMApiKeyAccess(String accessId, Long deadline, String nonce,
                                                                     String signature, String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException {
        return authApi.authenticateUAMApiKeyAccess(accessId, deadline, nonce, signature, sourceIp, credsExpiration);
    }

    @Override
    public SystemUserCredentialsReplyObj authenticateUAMAzureAdAccess(String accessId, String azureAdToken,
                                                                      String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException {
        return authApi.authenticateUAMAzureAdAccess(accessId, azureAdToken, sourceIp, credsExpiration);
    }

    @Override
    public GetAccountDetailsReplyObj getAccountDetails(String uamCreds)
            throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return uamApi.getAccountDetails(uamCreds);
    }

    /**
     * Only fetches the creds; the caller passes the reply to deriveKey together with its own
     * key-fragment creds.
     */
    @Override
    public DerivationCredsReplyObj getItemDerivationCreds(String uamCreds, String itemName, Integer itemVersion,
                                                          String restrictedDerivationData, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException {
        return uamApi.getItemDerivationCreds(uamCreds, itemName, itemVersion, restrictedDerivationData, credsExpiry);
    }

    @Override
    public RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String uamCreds, String itemName, Integer itemVersion,
                                                         String restrictedCipher, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException {
        return uamApi.getRSAKeyDecryptCreds(uamCreds, itemName, itemVersion, restrictedCipher, credsExpiry);
    }

    /**
     * Entry i of derivationsData goes to the i-th host of the creds. The customer fragment, when
     * the creds name one, adds its own fragment derived from the first entry.
     */
    @Override
    public DeriveKeyResult deriveKey(DerivationCredsReplyObj creds, String kfmCreds, ArrayList<byte[]> derivationsData,
                                     boolean doubleDerivation)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, FendanexRuntimeException, CustomerFragmentNotFoundException {
        ArrayList<byte[]> fragments = new ArrayList<>();
        // Pairs the i-th host in iteration order with entry i, so derivationsData must hold at
        // least one entry per host or get throws IndexOutOfBoundsException.
        int i = 0;
        for (Map.Entry<String, String> host : creds.getKfMsHostsDNSMap().entrySet()) {
            // Each entry travels Base64-encoded, and the host's derived fragment comes back
            // Base64-encoded and is decoded before the XOR.
            String derivationData = Base64.encodeBase64String(derivationsData.get(i++));
            // The host key chooses or creates the client, and the entry's value is sent with the
            // key-fragment creds on each call.
            String derived = getKfmApi(host.getKey())
                    .deriveFragment(kfmCreds, host.getValue(), derivationData, doubleDerivation)
                    .getDerivedFragment();
            fragments.add(Base64.decodeBase64(derived));
        }
        // A null or empty id skips the customer part, so the key is then the XOR of host fragments
        // alone.
        if (StringUtils.isNotEmpty(creds.getCustomerFragmentId())) {
            byte[] value = findCustomerFragment(creds.getCustomerFragmentId()).getValue();
            // HMAC-SHA256 gives 32 bytes and copyOf matches them to the first host fragment's
            // length: a 16-byte fragment keeps the first 16 bytes, a 48-byte one gets 16 zero
            // bytes appended. At least one host is needed, since the length comes from
            // fragments.get(0).
            fragments.add(Arrays.copyOf(hmac(value, derivationsData.get(0)), fragments.get(0).length));
        }
        // The derivation data is returned with the key so callers can store it in the ciphertext
        // and derive the same key again later.
        return new DeriveKeyResult(XorUtils.xorFragments(fragments), derivationsData);
    }

    /**
     * Returns each host's partial result for the ciphertext, and the customer fragment's when the
     * creds name one. Their product mod n is the plain RSA result.
     */
    @Override
    public List<BigInteger> rsaFragmentDecrypt(RSADecryptCredsReplyObj creds, String kfmCreds, byte[] ciphertext, BigInteger modulus)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, CustomerFragmentNotFoundException {
        List<BigInteger> results = new ArrayList<>();
        // Encoded once and reused for every host.
        String base64Ciphertext = Base64.encodeBase64String(ciphertext);
        for (Map.Entry<String, String> host : creds.getKfMsHostsDNSMap().entrySet()) {
            String result = getKfmApi(host.getKey())
                    .rsaFragmentDecrypt(kfmCreds, host.getValue(), base64Ciphertext)
                    .getFragmentResult();
            // Each host replies with a decimal string, parsed with radix 10.
            results.add(new BigInteger(result));
        }
        if (StringUtils.isNotEmpty(creds.getCustomerFragmentId())) {
            // The share is recomputed from the modulus bytes, so the modulus must equal the one
            // the key was uploaded with or the share, and thus the product, differs.
            BigInteger share = customerShare(findCustomerFragment(creds.getCustomerFragmentId()), modulus);
            // The ciphertext bytes are read as an unsigned big-endian number, e.g. {0x01, 0x00}
            // gives 256, and raised to the customer share locally because that share is never sent
            // to any host.
            results.add(new BigInteger(1, ciphertext).modPow(share, modulus));
        }
        // Results are returned unmultiplied, in host order with the customer's result last.
        return results;
    }

    @Override
    public void createAESKeyItem(String uamCreds, String name, FendanexItemType itemType, Long splitLevel, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException {
        // No key-fragment host is contacted here; size and the upload and secret fields stay null.
        uamApi.createItem(uamCreds, name, itemType.getName(), userMetadata, splitLevel, null, null, null, null, null, null);
    }

    @Override
    public void createAESKeyItem(String uamCreds, String name, FendanexItemType itemType, Long splitLevel, String userMetadata,
                                 String customerFragmentId)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            CustomerFragmentNotFoundException {
        // Looks the id up before the UAM call so an unknown fragment fails without creating an
        // item; the returned fragment is discarded.
        if (StringUtils.isNotEmpty(customerFragmentId)) {
            findCustomerFragment(customerFragmentId);
        }
        uamApi.createItem(uamCreds, name, itemType.getName(), userMetadata, splitLevel, null, customerFragmentId, null, null, null, null);
    }

    @Override
    public void createRSAKeyItem(String uamCreds, String kfmCreds, String name, FendanexItemType itemType, Long splitLevel,
                                 String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            NoSuchAlgorithmException, SignatureException, InvalidKeyException {
        try {
            createRSAKeyItem(uamCreds, kfmCreds, name, itemType, splitLevel, userMetadata, null);
        } catch (CustomerFragmentNotFoundException impossible) {
            // no customer fragment is named
            throw new FendanexRuntimeException(impossible);
        }
    }

    /**
     * The key pair is generated here, with the bits of the item type, then uploaded with no
     * certificates.
     */
    @Override
    public void createRSAKeyItem(String uamCreds, String kfmCreds, String name, FendanexItemType itemType, Long splitLevel,
                                 String userMetadata, String customerFragmentId)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            NoSuchAlgorithmException, SignatureException, InvalidKeyException, CustomerFragmentNotFoundException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Key length comes from the algorithm of the item type's name: for example 256 bytes gives
        // a 2048-bit modulus.
        generator.initialize(CryptoAlgorithm.getAlgByName(itemType.getName()).getKeyLenBytes() * 8);
        KeyPair keyPair = generator.generateKeyPair();
        // The cast relies on the provider returning a CRT key, which splitExponent needs for its
        // primes p and q.
        uploadRSAKeyItem(uamCreds, kfmCreds, (RSAPrivateCrtKey) keyPair.getPrivate(), keyPair.getPublic(), name, itemType,
                splitLevel, userMetadata, customerFragmentId, null);
    }

    @Override
    public void uploadRSAKeyItem(String uamCreds, String kfmCreds, RSAPrivateCrtKey privateKey, PublicKey publicKey, String name,
                                 FendanexItemType itemType, Long splitLevel, String userMetadata, String certificates)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        try {
            uploadRSAKeyItem(uamCreds, kfmCreds, privateKey, publicKey, name, itemType, splitLevel, userMetadata, null, certificates);
        } catch (CustomerFragmentNotFoundException impossible) {
            // no customer fragment is named
            throw new FendanexRuntimeException(impossible);
        }
    }

    /**
     * Splits the private exponent into one share per host, plus the customer fragment's share
     * when an id is given, and uploads each share with one random test message. The item is
     * created only when the hosts' answers, combined, decrypt that message with the public key.
     */
    @Override
    public void uploadRSAKeyItem(String uamCreds, String kfmCreds, RSAPrivateCrtKey privateKey, PublicKey publicKey, String name,
                                 FendanexItemType itemType, Long splitLevel, String userMetadata, String customerFragmentId,
                                 String certificates)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            NoSuchAlgorithmException, InvalidKeyException, SignatureException, CustomerFragmentNotFoundException {
        BigInteger n = privateKey.getModulus();
        // Computed before any remote call, so an unknown fragment fails before upload creds are
        // requested; without an id the share is zero, and the test below then starts from m^0 = 1.
        BigInteger customerShare = StringUtils.isNotEmpty(customerFragmentId)
                ? customerShare(findCustomerFragment(customerFragmentId), n) : BigInteger.ZERO;
        // The public key goes up as its standard encoding in Base64, and the certificates string
        // as given; 0L is passed as creds expiry.
        UploadRSAKeyCredsReplyObj creds = uamApi.getUploadRSAKeyCreds(uamCreds, name, itemType.getName(),
                Base64.encodeBase64String(publicKey.getEncoded()), certificates, splitLevel, userMetadata, customerFragmentId, 0L);

        Map<String, String> hosts = creds.getKfMsHostsDNSMap();
        // One share per host in the reply, in the same iteration order as the loop below.
        List<BigInteger> shares = splitExponent(privateKey, customerShare, hosts.size());
        // A random number of n.bitLength() - 1 bits is always below n; for a 2048-bit modulus it
        // is under 2^2047.
        BigInteger testMessage = new BigInteger(n.bitLength() - 1, SecureRandomGen.get());
        // Starts the product with the customer's part m^c mod n, computed locally since that share
        // stays on the client.
        BigInteger combined = testMessage.modPow(customerShare, n);
        int i = 0;
        // Each host stores its decimal share and returns its result on the test message; reducing
        // mod n after every multiply keeps the product below n.
        for (Map.Entry<String, String> host : hosts.entrySet()) {
            String result = getKfmApi(host.getKey())
                    .uploadRSAFragment(kfmCreds, host.getValue(), shares.get(i++).toString(), testMessage.toString())
                    .getTestMessageResult();
            combined = combined.multiply(new BigInteger(result)).mod(n);
        }
        // When shares and customer share add up to d mod phi, the product is m^d, and raising it
        // to e gives m back. On a mismatch this throws before createItem, so no item is
        // registered.
        if (!combined.modPow(privateKey.getPublicExponent(), n).equals(testMessage)) {
            throw new SignatureException("The uploaded key fragments do not combine to the private key");
        }
        // The upload creds credential fills the uploadRsaKeyCreds slot, tying the created item to
        // the fragments just uploaded.
        uamApi.createItem(uamCreds, name, itemType.getName(), userMetadata, splitLevel, null, customerFragmentId,
                creds.getCredential(), null, null, null);
    }

    /**
     * The secret value is encrypted here with a key derived from its protection key ("" means the
     * account's default); the service stores only the ciphertext.
     */
    @Override
    public void createSecretItem(String uamCreds, String kfmCreds, String name, String value, String userMetadata,
                                 String protectionKeyName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
            NotFoundException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException {
        // Checked only for a non-empty protection key name: name "db" with protection key "db" is
        // rejected, while null or "" pass.
        if (StringUtils.isNotEmpty(protectionKeyName) && protectionKeyName.equals(name)) {
            throw new FendanexCryptoException("A secret cannot be its own protection key");
        }
        // The creds come first because their host map and item type decide how the value is
        // encrypted below; 0L is passed as creds expiry.
        DerivationCredsReplyObj creds = uamApi.getUploadSecretCreds(uamCreds, name, protectionKeyName, 0L);
        String secretEncVal = encryptSecret(creds, kfmCreds, value);
        // The credential fills the uploadSecretCreds slot and the ciphertext string the
        // secretEncVal slot; split level and customer fragment stay null.
        uamApi.createItem(uamCreds, name, FendanexItemType.SECRET.getName(), userMetadata, null, null, null, null,
                creds.getCredential(), secretEncVal, protectionKeyName);
    }

    @Override
    public String getSecretValue(String uamCreds, String kfmCreds, String name)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException,
            UnauthorizedUserException, BadCiphertextException, CustomerFragmentNotFoundException {
        // A null version is sent, and 0L as creds expiry.
        SecretAccessCredsReplyObj secretCreds = uamApi.getSecretAccessCreds(uamCreds, name, null, 0L);
        DerivationCredsReplyObj creds = secretCreds.getDerivationCreds();
        // One algorithm, chosen by the creds' item type, both parses the stored ciphertext and
        // decrypts it.
        CryptoAlgorithm alg = CryptoAlgorithm.getAlgByName(creds.getItemType());
        FendanexCiphertext cipher = new FendanexCiphertext(alg, secretCreds.getSecretEncVal());
        // Derivation data is read back from the ciphertext, one entry per host; doubleDerivation
        // is false as in encryptSecret, otherwise the derived key would differ and decryption
        // fail.
        DeriveKeyResult deriveKeyRes = deriveKey(creds, kfmCreds,
                cipher.getDerivationsData(creds.getKfMsHostsDNSMap().size()), false);
        // Decoded as UTF-8, the same charset encryptSecret uses to turn the value into bytes.
        return new String(FendanexCrypto.decrypt(alg, cipher, deriveKeyRes.getDerivedKey(), null), StandardCharsets.UTF_8);
    }

    @Override
    public void updateSecretValue(String uamCreds, String kfmCreds, String name, String newValue, String protectionKeyName)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, NotFoundException, FendanexCryptoException,
            InvalidKeyException, UnauthorizedUserException, AlreadyExistsException, CustomerFragmentNotFoundException {
        // Fresh derivation data is drawn in encryptSecret, so the new ciphertext does not reuse
        // the old key.
        DerivationCredsReplyObj creds = uamApi.getUploadSecretCreds(uamCreds, name, protectionKeyName, 0L);
        String secretEncVal = encryptSecret(creds, kfmCreds, newValue);
        // The name is passed as both new and current name, so the item keeps its name; metadata
        // and version stay null.
        uamApi.updateItem(uamCreds, name, name, null, null, creds.getCredential(), secretEncVal);
    }

    @Override
    public GetItemReplyObj getItemWithAttributes(String uamCreds, String name, Integer itemVersion)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException {
        return uamApi.getItem(uamCreds, name, itemVersion);
    }

    @Override
    public GetItemReplyObj getItem(String uamCreds, String name)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException {
        // A null version is sent; getItemWithAttributes is the variant that passes one.
        return uamApi.getItem(uamCreds, name, null);
    }

    @Override
    public GetUserItemsReplyObj getUserItems(String uamCreds, List<String> itemTypes)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException {
        return uamApi.getUserItems(uamCreds, itemTypes);
    }

    @Override
    public void updateItem(String uamCreds, String newName, String name, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // The new name comes before the current name; version and secret fields stay null, so only
        // name and metadata are sent.
        uamApi.updateItem(uamCreds, newName, name, userMetadata, null, null, null);
    }

    @Override
    public void deleteItem(String uamCreds, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.deleteItem(uamCreds, name);
    }

    @Override
    public CreateUserReplyObj createUser(String uamCreds, String setUserAccessCreds, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        return uamApi.createUser(uamCreds, setUserAccessCreds, name);
    }

    @Override
    public GetUserReplyObj getUser(String uamCreds, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return uamApi.getUser(uamCreds, name);
    }

    @Override
    public GetAccountUsersReplyObj getAccountUsers(String uamCreds)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return uamApi.getAccountUsers(uamCreds);
    }

    @Override
    public void updateUser(String uamCreds, String setUserAccessCreds, String newName, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        uamApi.updateUser(uamCreds, setUserAccessCreds, newName, name);
    }

    @Override
    public void deleteUser(String uamCreds, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.deleteUser(uamCreds, name);
    }

    @Override
    public CredentialsReplyObj setUamAccessCreds(String authCreds, SetUAMAccessCredsParams setUamAccessCredsParams)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException {
        // Sent to the auth service with auth creds, not to UAM.
        return authApi.setUamAccessCreds(authCreds, setUamAccessCredsParams);
    }

    @Override
    public void createRole(String uamCreds, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        uamApi.createRole(uamCreds, roleName, roleAction, comment);
    }

    @Override
    public GetRoleReplyObj getRole(String uamCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return uamApi.getRole(uamCreds, roleName);
    }

    @Override
    public GetAccountRolesReplyObj getAccountRoles(String uamCreds)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return uamApi.getAccountRoles(uamCreds);
    }

    @Override
    public void updateRole(String uamCreds, String newRoleName, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException {
        uamApi.updateRole(uamCreds, newRoleName, roleName, roleAction, comment);
    }

    @Override
    public void deleteRole(String uamCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.deleteRole(uamCreds, roleName);
    }

    @Override
    public void createRoleItemAssoc(String uamCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.createRoleItemAssoc(uamCreds, roleName, itemName);
    }

    @Override
    public void createRoleUserAssoc(String uamCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.createRoleUserAssoc(uamCreds, roleName, userName);
    }

    @Override
    public void deleteRoleItemAssoc(String uamCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.deleteRoleItemAssoc(uamCreds, roleName, itemName);
    }

    @Override
    public void deleteRoleUserAssoc(String uamCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        uamApi.deleteRoleUserAssoc(uamCreds, roleName, userName);
    }

    // --- Internal Methods ---

    private KfmApi getKfmApi(String host) {
        // computeIfAbsent on the concurrent map builds at most one client per host string, even
        // with parallel callers, and reuses it for all later calls.
        return kfmApis.computeIfAbsent(host, h -> new KfmApiImpl(config.getProtocol(), h, config.getClientId()));
    }

    private CustomerFragment findCustomerFragment(String customerFragmentId) throws CustomerFragmentNotFoundException {
        // Only the one held fragment can match; the id must be non-null, which every caller here
        // ensures with an isNotEmpty check first.
        if (customerFragment == null || !customerFragmentId.equals(customerFragment.getId())) {
            throw new CustomerFragmentNotFoundException("Customer fragment '" + customerFragmentId + "' was not found");
        }
        return customerFragment;
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, key).hmac(data);
    }

    /**
     * The customer fragment's share of an RSA private exponent: HMAC-SHA256 of the modulus under
     * the fragment's value, as a positive integer.
     */
    private static BigInteger customerShare(CustomerFragment cf, BigInteger modulus) {
        // toByteArray gives the modulus's big-endian two's-complement bytes, so one modulus always
        // yields one share; the signum 1 makes the 32-byte digest a non-negative number below
        // 2^256.
        return new BigInteger(1, hmac(cf.getValue(), modulus.toByteArray()));
    }

    /**
     * Random shares in [0, phi) but the last, which makes all shares and the customer share add
     * up to d mod phi, with phi = (p-1)(q-1).
     */
    private static List<BigInteger> splitExponent(RSAPrivateCrtKey key, BigInteger customerShare, int count) {
        // phi is (p-1)(q-1), computed from the key's CRT primes.
        BigInteger phi = key.getPrimeP().subtract(BigInteger.ONE).multiply(key.getPrimeQ().subtract(BigInteger.ONE));
        List<BigInteger> shares = new ArrayList<>();
        // Starts from d minus the customer share; each random share is then subtracted, so the
        // value may go negative until reduced at the end.
        BigInteger last = key.getPrivateExponent().subtract(customerShare);
        // Draws count - 1 random shares; the last is fixed by the rest.
        for (int i = 1; i < count; i++) {
            // Drawing 64 bits more than phi has before reducing mod phi makes every value in [0,
            // phi) come out almost equally often.
            BigInteger share = new BigInteger(phi.bitLength() + 64, SecureRandomGen.get()).mod(phi);
            shares.add(share);
            last = last.subtract(share);
        }
        // Reducing mod phi makes the last share non-negative: with phi 20, d 7, customer share 5
        // and random shares 13 and 4, last is -15 mod 20 = 5, and 13 + 4 + 5 + 5 = 27 ≡ 7.
        shares.add(last.mod(phi));
        return shares;
    }

    private String encryptSecret(DerivationCredsReplyObj creds, String kfmCreds, String value)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, CustomerFragmentNotFoundException, FendanexCryptoException,
            InvalidKeyException {
        CryptoAlgorithm alg = CryptoAlgorithm.getAlgByName(creds.getItemType());
        // One derivation value is generated and the same array is placed at every host's position,
        // so all hosts derive from the same data.
        ArrayList<byte[]> derivationsData = new ArrayList<>(Collections.nCopies(creds.getKfMsHostsDNSMap().size(),
                Utils.genDerivationData()));
        DeriveKeyResult deriveKeyRes = deriveKey(creds, kfmCreds, derivationsData, false);
        // The item version and derivation data are stored inside the ciphertext, whose string form
        // is what UAM keeps and getSecretValue parses.
        return FendanexCrypto.encrypt(alg, deriveKeyRes.getDerivedKey(), creds.getItemVersion(),
                deriveKeyRes.getDerivationsData(), value.getBytes(StandardCharsets.UTF_8), null).toString();
    }
}
