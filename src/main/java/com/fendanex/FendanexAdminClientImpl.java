package com.fendanex;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.api.utils.FendanexItemType;
import com.fendanex.auth.swagger.model.AccessRules;
import com.fendanex.auth.swagger.model.AzureADAccessRole;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.UserAccessType;
import com.fendanex.crypto.ecdsa.ECDSAUtils;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * Admin operations on items, users and roles. Each call fetches credentials from credsRenewal at
 * call time rather than holding them. Access-credential registration uses the auth credentials;
 * every other call uses the UAM credentials.
 */
public class FendanexAdminClientImpl extends FendanexClientImpl implements FendanexAdminClient {
    /**
     * The strings are the values sent in updateModes. Each update method lists only the modes for
     * the fields it sends, so the strings must stay as they are even if the constants are renamed.
     */
    public enum UserUpdateMode {
        UPDATE_USER_KEY_MODE ("update_key"),
        UPDATE_USER_EXP_MODE ("update_exp"),
        UPDATE_USER_CIDR_MODE ("update_cidr"),
        UPDATE_USER_AZURE_AD_MODE ("update_azure_ad");

        private String mode;

        UserUpdateMode(String mode) {
            this.mode = mode;
        }
        public String mode() { return mode; }
    }

    /**
     * The constructors are package-private, so instances are created only from within this
     * package.
     */
    FendanexAdminClientImpl(FendanexClientConfiguration config) throws ApiCommunicationException {
        super(config);
    }
    FendanexAdminClientImpl(FendanexClientConfiguration config, CustomerFragment cf) throws ApiCommunicationException {
        super(config, cf);
    }

    /**
     * Gets details about the account
     */
    @Override
    public GetAccountDetailsReplyObj getAccountDetails() throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return api.getAccountDetails(credsRenewal.getUamCreds());
    }

    /**
     * Creates an AES key item
     * @param keyName Key name
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     */
    @Override
    public void createAESKey(String keyName, CryptoAlgorithm alg, int splitLevel, String userMetadata)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException {
        // The item type is looked up by the algorithm's name, so alg must not be null.
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        // splitLevel is widened to long unchanged, so zero or negative values reach the api as
        // given.
        api.createAESKeyItem(credsRenewal.getUamCreds(), keyName, itemType, (long)splitLevel, userMetadata);
    }

    /**
     * Creates an AES key item
     * @param keyName Key name
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     * @param customerFragmentId Customer fragment Id
     */
    @Override
    public void createAESKey(String keyName, CryptoAlgorithm alg, int splitLevel, String userMetadata, String customerFragmentId)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, CustomerFragmentNotFoundException {
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        api.createAESKeyItem(credsRenewal.getUamCreds(), keyName, itemType, (long)splitLevel, userMetadata, customerFragmentId);
    }

    /**
     * Creates an RSA key item
     * @param keyName Key name
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     */
    @Override
    public void createRSAKey(String keyName, CryptoAlgorithm alg, int splitLevel, String userMetadata)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException {
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        // RSA creation sends both the UAM and the KFM credentials, unlike AES creation, which
        // sends only UAM credentials.
        api.createRSAKeyItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), keyName, itemType, (long)splitLevel, userMetadata);
    }

    /**
     * Creates an RSA key item
     * @param keyName Key name
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     * @param customerFragmentId Customer fragment Id
     */
    @Override
    public void createRSAKey(String keyName, CryptoAlgorithm alg, int splitLevel, String userMetadata, String customerFragmentId)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, CustomerFragmentNotFoundException {
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        api.createRSAKeyItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), keyName, itemType, (long)splitLevel, userMetadata, customerFragmentId);
    }

    /**
     * Creates an RSA key item from an existing private key
     * @param keyName Key name
     * @param prvKey RSA private key object
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     * @param certificates Certificate(s) (if any) to associate with the key
     */
    @Override
    public void uploadRSAKey(String keyName, RSAPrivateCrtKey prvKey, CryptoAlgorithm alg,
                             int splitLevel, String userMetadata, String certificates)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, InvalidKeySpecException {
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        // The public key is rebuilt from the private key, so callers supply only the private key.
        PublicKey pubKey = extractPubKey(prvKey);
        api.uploadRSAKeyItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), prvKey, pubKey, keyName, itemType, (long)splitLevel, userMetadata, certificates);
    }

    /**
     * Creates an RSA key item from an existing private key
     * @param keyName Key name
     * @param prvKey RSA private key object
     * @param alg Crypto algorithm
     * @param splitLevel Number of partitions to create
     * @param userMetadata Metadata to store with the key
     * @param certificates Certificate(s) (if any) to associate with the key
     * @param customerFragmentId Customer fragment Id
     */
    @Override
    public void uploadRSAKey(String keyName, RSAPrivateCrtKey prvKey, CryptoAlgorithm alg,
                             int splitLevel, String userMetadata, String certificates,
                             String customerFragmentId)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, InvalidKeySpecException, CustomerFragmentNotFoundException {
        FendanexItemType itemType = FendanexItemType.getTypeByName(alg.getAlgName());
        PublicKey pubKey = extractPubKey(prvKey);
        // This overload passes customerFragmentId before certificates, while the overload above
        // passes certificates last with no fragment id. Keep the two orders distinct when editing
        // either call.
        api.uploadRSAKeyItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), prvKey, pubKey, keyName, itemType, (long)splitLevel, userMetadata, customerFragmentId, certificates);
    }

    /**
     * Creates a secret item
     * @param secretName Name of the secret
     * @param secretVal Secret value
     * @param userMetadata Metadata to store with the secret
     */
    @Override
    public void createSecret(String secretName, String secretVal, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NotFoundException, FendanexCryptoException, InvalidKeyException {
        try {
            // The protection key is passed as an empty string. The api declares
            // CustomerFragmentNotFoundException, but this overload's signature does not, so it is
            // rethrown unchecked rather than added to the throws list.
            api.createSecretItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), secretName, secretVal, userMetadata, "");
        } catch (CustomerFragmentNotFoundException impossible) {
            // This ain't happenin'
            throw new FendanexRuntimeException(impossible);
        }
    }

    /**
     * Creates a secret item
     * @param secretName Name of the secret
     * @param secretVal Secret value
     * @param userMetadata Metadata to store with the secret
     * @param protectionKey Protection key
     */
    @Override
    public void createSecret(String secretName, String secretVal,
                             String userMetadata, String protectionKey)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NotFoundException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException {
        // Here the caller's protection key is forwarded, and a missing customer fragment reaches
        // the caller as the declared exception.
        api.createSecretItem(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), secretName, secretVal, userMetadata, protectionKey);
    }

    /** Updates the value of a secret item
     * @param secretName Name of the secret
     * @param secretNewValue New value of the secret
     */
    @Override
    public void updateSecretValue(String secretName, String secretNewValue)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException, UnauthorizedUserException, AlreadyExistsException {
        try {
            // Same pattern as createSecret: an empty protection key, with the fragment exception
            // kept out of this overload's signature by wrapping it.
            api.updateSecretValue(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), secretName, secretNewValue, "");
        } catch (CustomerFragmentNotFoundException impossible) {
            // This ain't happenin'
            throw new FendanexRuntimeException(impossible);
        }
    }

    /** Updates the value of a secret item
     * @param secretName Name of the secret
     * @param secretNewValue New value of the secret
     * @param protectionKey Protection key
     */
    @Override
    public void updateSecretValue(String secretName, String secretNewValue, String protectionKey)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException, UnauthorizedUserException, AlreadyExistsException, CustomerFragmentNotFoundException {
        // The caller's protection key is forwarded, and CustomerFragmentNotFoundException is
        // declared rather than wrapped.
        api.updateSecretValue(credsRenewal.getUamCreds(), credsRenewal.getKfmCreds(), secretName, secretNewValue, protectionKey);
    }

    /**
     * Rename a secret or a key item
     * @param itemName Name of item to be renamed
     * @param newItemName New name for the item
     * @param userMetadata Metadata to store with the item
     */
    @Override
    public void updateItem(String itemName, String newItemName, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // The api takes the new name before the current one, the reverse of this method's
        // parameters, so swapping these arguments would rename in the wrong direction.
        api.updateItem(credsRenewal.getUamCreds(), newItemName, itemName, userMetadata);
    }

    /** Deletes an item
     * @param itemName Name of item to be deleted
     */
    @Override
    public void deleteItem(String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.deleteItem(credsRenewal.getUamCreds(), itemName);
    }

    /**
     * Create a user with an API key
     * @param userName Name of the new user
     * @param accessExpires Expiry date of the API key
     * @param cidrWhitelist CIDR whitelist for API key access
     * @return A UserAccessApiKey object that can be used to initialize client
     */
    @Override
    public UserAccessApiKey createUser(String userName, Long accessExpires, List<String> cidrWhitelist)
            throws  ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        KeyPair keyPair = generateECKeyPair();
        // Only the encoded public key is sent, as a Base64 string.
        String pubKeyEncoded = Base64.encodeBase64String(keyPair.getPublic().getEncoded());
        String cidrStr = StringUtils.join(cidrWhitelist, ",");
        // The algorithm label must match the curve used in generateECKeyPair. Changing the curve
        // without changing this label registers a key the label misdescribes.
        AccessRules rules = new AccessRules().alg("ECDSA_P256_SHA256").key(pubKeyEncoded).cidrWhitelist(cidrStr);
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().expires(accessExpires).accessRulesType(UserAccessType.API_KEY.getType()).rules(rules);
        // Access credentials are registered with the auth credentials first. Their reply
        // credential is the link passed to createUser, so this call must come before the user is
        // created.
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // If createUser throws, the access credentials registered above have already been sent,
        // and this method does not undo them.
        CreateUserReplyObj reply = api.createUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName);

        // The private key goes only to the caller; nothing here sends it to the api. Only the
        // public half is registered, so losing the returned object means the key must be reset.
        return new UserAccessApiKey(userName, reply.getUserAccessId(), keyPair.getPrivate());
    }

    /**
     * Create a user with Azure AD access
     * @param userName Name of the new user
     * @param azureADAccessRole Azure AD access role object
     * @param accessExpires Expiry date of Azure AD access
     * @param cidrWhitelist CIDR whitelist for Azure AD access
     */
    @Override
    public CreateUserReplyObj createUserWithAzureADAccess(String userName, AzureADAccessRole azureADAccessRole, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // Same joining rules as in createUser. No key pair is generated for Azure AD access, so
        // the raw create reply is returned instead of a key object.
        String cidrStr = StringUtils.join(cidrWhitelist, ",");
        AccessRules rules = new AccessRules().azureAdAccessRole(azureADAccessRole).cidrWhitelist(cidrStr);
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().expires(accessExpires).accessRulesType(UserAccessType.AZURE_AD.getType()).rules(rules);
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        return api.createUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName);
    }

    /**
     * Returns details about a user
     * @param userName Name of the user to retrieve
     */
    @Override
    public GetUserReplyObj getUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return api.getUser(credsRenewal.getUamCreds(), userName);
    }

    /**
     * Lists users in the account
     */
    @Override
    public GetAccountUsersReplyObj getAccountUsers()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return api.getAccountUsers(credsRenewal.getUamCreds());
    }

    /**
     * Renames a user
     * @param userName Current name of the user
     * @param newUserName New name for the user
     */
    @Override
    public void updateUserName(String userName, String newUserName)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        // No rules and no update modes are set. The credentials obtained here carry no access
        // change, so only the name changes.
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().rules(null);
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // Same reversed order as the other update calls: newUserName comes first, then the current
        // userName.
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), newUserName, userName);
    }

    /**
     * Updates a users API key expiry date
     * @param userName User to update
     * @param accessExpires New expiry date for the user
     */
    @Override
    public void updateUserAccessExpires(String userName, long accessExpires)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        List<String> updateModes = new ArrayList<>();
        updateModes.add(UserUpdateMode.UPDATE_USER_EXP_MODE.mode());
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().expires(accessExpires).updateModes(updateModes);
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // userName is passed as both the new and the current name, so only the expiry changes.
        // Only the exp mode is listed, and no rules are set.
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName, userName);
    }

    /**
     * Updates a users CIDR whitelist
     * @param userName User to update
     * @param cidrWhitelist New CIDR whitelist for the user
     */
    @Override
    public void updateUserCIDRWhitelist(String userName, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        List<String> updateModes = new ArrayList<>();
        updateModes.add(UserUpdateMode.UPDATE_USER_CIDR_MODE.mode());
        // A null list is forwarded as a null whitelist and an empty list as "". Only the cidr mode
        // is listed, so the expiry is not sent.
        AccessRules rules = new AccessRules().cidrWhitelist(StringUtils.join(cidrWhitelist, ","));
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().rules(rules).updateModes(updateModes);
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName, userName);
    }

    /**
     * Updates a users properties
     * @param userName Current user name
     * @param newUserName New user name
     * @param accessExpires New expiry date for the user
     * @param cidrWhitelist New CIDR whitelist for the user
     */
    @Override
    public void updateUser(String userName, String newUserName, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        // Both exp and cidr modes are always listed. A caller that means to change only one must
        // still supply the other, or use the single-field methods.
        List<String> updateModes = new ArrayList<>();
        updateModes.add(UserUpdateMode.UPDATE_USER_EXP_MODE.mode());
        updateModes.add(UserUpdateMode.UPDATE_USER_CIDR_MODE.mode());
        AccessRules rules = new AccessRules().cidrWhitelist(StringUtils.join(cidrWhitelist, ","));
        // accessExpires is a Long and is forwarded as is when null.
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams().expires(accessExpires).rules(rules).updateModes(updateModes);
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // New name first, current name second. Passing the same value twice, as the single-field
        // updates do, keeps the name unchanged.
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), newUserName, userName);
    }

    /**
     * Resets a users API key
     * @param userName User to reset
     * @return Returns an ApiKey object that can be used to initialize client
     */
    @Override
    public ApiKey resetUserAccessKey(String userName)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        KeyPair keyPair = generateECKeyPair();
        String pubKeyEncoded = Base64.encodeBase64String(keyPair.getPublic().getEncoded());
        // Only the algorithm and the new public key are set. Unlike createUser, no CIDR whitelist
        // is included, and only the key mode is listed.
        AccessRules rules = new AccessRules().alg("ECDSA_P256_SHA256").key(pubKeyEncoded);
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams()
                .accessRulesType(UserAccessType.API_KEY.getType())
                .rules(rules)
                .updateModes(Collections.singletonList(UserUpdateMode.UPDATE_USER_KEY_MODE.mode()));
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // userName is passed as both the new and the current name, so the user keeps the same
        // name.
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName, userName);

        // Unlike createUser, the returned object holds only the private key, with no user name or
        // access id.
        return new ApiKey(keyPair.getPrivate());
    }

    /**
     * Resets a users Azure AD access
     * @param userName User to reset
     * @param azureADAccessRole New Azure AD access role object to use
     */
    @Override
    public void updateUserAzureAdAccessRole(String userName, AzureADAccessRole azureADAccessRole)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        // The Azure AD role replaces the access rules, with only the azure_ad mode listed. No
        // expiry or CIDR values are sent.
        AccessRules rules = new AccessRules().azureAdAccessRole(azureADAccessRole);
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams()
                .accessRulesType(UserAccessType.AZURE_AD.getType())
                .rules(rules)
                .updateModes(Collections.singletonList(UserUpdateMode.UPDATE_USER_AZURE_AD_MODE.mode()));
        CredentialsReplyObj setUamAccessCreds = api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);
        // userName is passed as both the new and the current name, so the user keeps the same
        // name.
        api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName, userName);
    }

    /**
     * Deletes a user
     * @param userName User to delete
     */
    @Override
    public void deleteUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.deleteUser(credsRenewal.getUamCreds(), userName);
    }

    /**
     * Create a role
     * @param roleName Name of the role
     * @param roleAction Access action to associate with the role
     * @param comment Comment to associate with the role
     */
    @Override
    public void createRole(String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        api.createRole(credsRenewal.getUamCreds(), roleName, roleAction, comment);
    }

    /**
     * Get details about an existing role
     * @param roleName Name of the role to fetch
     */
    @Override
    public GetRoleReplyObj getRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return api.getRole(credsRenewal.getUamCreds(), roleName);
    }

    /**
     * List roles in the account
     */
    @Override
    public GetAccountRolesReplyObj getAccountRoles()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return api.getAccountRoles(credsRenewal.getUamCreds());
    }

    /**
     * Updates a role
     * @param roleName Current role name
     * @param newRoleName New role name
     * @param roleAction New role action
     * @param comment New comment
     */
    @Override
    public void updateRole(String roleName, String newRoleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException {
        // The api takes the new role name before the current one, the reverse of this method's
        // parameters.
        api.updateRole(credsRenewal.getUamCreds(), newRoleName, roleName, roleAction, comment);
    }

    /**
     * Deletes a role
     * @param roleName Role to delete
     */
    @Override
    public void deleteRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.deleteRole(credsRenewal.getUamCreds(), roleName);
    }

    /**
     * Associates an item to a role
     * @param roleName Role to associate
     * @param itemName Item to associate
     */
    @Override
    public void createRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.createRoleItemAssoc(credsRenewal.getUamCreds(), roleName, itemName);
    }

    /**
     * Associates a user to a role
     * @param roleName Role to associate
     * @param userName User to associate
     */
    @Override
    public void createRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.createRoleUserAssoc(credsRenewal.getUamCreds(), roleName, userName);
    }

    /**
     * Deletes an association between roles and items
     * @param roleName Role to operate on
     * @param itemName Item to disassociate
     */
    @Override
    public void deleteRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.deleteRoleItemAssoc(credsRenewal.getUamCreds(), roleName, itemName);
    }

    /**
     * Deletes an association between roles and users
     * @param roleName Role to operate on
     * @param userName User to disassociate
     */
    @Override
    public void deleteRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        api.deleteRoleUserAssoc(credsRenewal.getUamCreds(), roleName, userName);
    }

    // --- Internal Methods ---

    private KeyPair generateECKeyPair() throws FendanexRuntimeException {
        try {
            // The curve name is fixed, so these checked exceptions can only come from the runtime
            // environment. They are rethrown unchecked so that callers need not declare them.
            return ECDSAUtils.generateKeyPair("P-256");
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // This ain't happenin'
            throw new FendanexRuntimeException(e);
        }
    }

    private PublicKey extractPubKey(RSAPrivateCrtKey prvKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The public exponent is available because the parameter is an RSAPrivateCrtKey; a plain
        // RSAPrivateKey would not carry it. The modulus is shared by both halves of the pair.
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(prvKey.getModulus(), prvKey.getPublicExponent());
        // "RSA" is a KeyFactory algorithm every Java platform must provide, so
        // NoSuchAlgorithmException is not expected here in practice.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(publicKeySpec);
    }
}
