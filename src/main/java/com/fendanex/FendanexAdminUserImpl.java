/*
 * Adds account, key, user and role management to the inherited crypto client by passing each
 * request to the inherited api object, with credentials taken from the inherited credsRenewal.
 * Most methods make a single call signed with the UAM credentials and return its reply unchanged.
 * createUser, updateUser and resetUserAccessKey make two calls: setUamAccessCreds, signed with the
 * auth credentials, then a user call that takes the credential from that reply. createUser and
 * resetUserAccessKey generate an ECDSA P-256 key pair locally, send only the Base64 public key and
 * hand the private key back to the caller.
 */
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
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.AccessRules;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.UserAccessType;
import com.fendanex.crypto.ecdsa.ECDSAUtils;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * Implementation for user admin.
 */
public class FendanexAdminUserImpl extends FendanexUserImpl implements FendanexAdminUser {

    /**
     * These strings go into the updateModes list of SetUAMAccessCredsParams and name which parts
     * of an existing user's access a request changes. The constant names can change freely, but
     * changing a string changes what is sent. UPDATE_KEY_MODE is used only by resetUserAccessKey;
     * the other two are used only by updateUser.
     */
    public enum UserUpdateMode {

        UPDATE_KEY_MODE("update_key"),
        UPDATE_EXP_MODE("update_exp"),
        UPDATE_CIDR_MODE("update_cidr");

        /**
         * Holds the string sent on the wire; only the constructor assigns it.
         */
        private String mode;

        private UserUpdateMode(String mode) {
            this.mode = mode;
        }

        /**
         * For example, UPDATE_EXP_MODE.mode() gives "update_exp", which is the value that goes
         * into the request's updateModes list.
         */
        public String mode() {
            return this.mode;
        }
    }

    /**
     * Constructs an instance of FendanexAdminUserImpl.
     *
     * @param config
     * @throws UnsupportedEncodingException
     * @throws ApiCommunicationException
     */
    public FendanexAdminUserImpl(FendanexClientConfiguration config)
            throws UnsupportedEncodingException, ApiCommunicationException {
        // All setup happens in the parent constructor, including the api and credsRenewal fields
        // that every method here uses; its exceptions pass straight through.
        super(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetAccountDetailsReplyObj getAccountDetails()
            throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException,
            NotFoundException {
        // Account, item, user and role calls all authenticate with getUamCreds(); only
        // setUamAccessCreds uses getAuthCreds().
        return this.api.getAccountDetails(credsRenewal.getUamCreds());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createKey(String keyName, String keyType, Long splitLevel, String userMetadata)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException {
        // This form takes no customer fragment id.
        this.api.createAESKeyItem(credsRenewal.getUamCreds(), keyName, FendanexItemType.getTypeByName(keyType), splitLevel, userMetadata);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateKey(String newKeyName, String keyName, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // The new name goes before the current name, in the same order as this method's own
        // parameters.
        this.api.updateItem(credsRenewal.getUamCreds(), newKeyName, keyName, userMetadata);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteKey(String keyName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        // Only the key name is sent; nothing is cached locally, so there is no local state to
        // clear after a delete.
        this.api.deleteItem(credsRenewal.getUamCreds(), keyName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UserAccessApiKey createUser(String userName, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // keyPair is either assigned below or the method throws, so the getPrivate call that
        // follows never sees null.
        KeyPair keyPair = null;
        try {
            // The curve named here and the alg string set in the rules below both name P-256;
            // changing one without the other makes them disagree.
            keyPair = ECDSAUtils.generateKeyPair("P-256");
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // The checked JCA exceptions are wrapped in an unchecked FendanexRuntimeException,
            // which is why they are absent from the throws clause; they come from the runtime's EC
            // support, not from the caller's input.
            throw new FendanexRuntimeException(e);
        }

        // Only the public half is sent to the server; the private half leaves this method only
        // inside the returned key object.
        PrivateKey prvKey = keyPair.getPrivate();
        PublicKey pubKey = keyPair.getPublic();

        // getEncoded gives the standard encoded form of the public key; Base64 output is plain
        // ASCII, so the default charset used by new String does not alter it.
        String pubKeyEncoded = new String(Base64.encodeBase64(pubKey.getEncoded()));

        String cidrStr = StringUtils.join(cidrWhitelist, ",");

        AccessRules rules = new AccessRules()
                .alg("ECDSA_P256_SHA256")
                .key(pubKeyEncoded)
                .cidrWhitelist(cidrStr);

        // accessExpires is passed through as given, including null; the rules type marks this
        // access as API-key based.
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams()
                .expires(accessExpires)
                .accessRulesType(UserAccessType.API_KEY.getType())
                .rules(rules);

        // The access credential must be created first, because createUser takes the credential
        // from this reply. If createUser then fails, for example with AlreadyExistsException, this
        // first call is not undone here.
        CredentialsReplyObj setUamAccessCreds = this.api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);

        // The credential from the first reply ties the new user to the access rules just sent; the
        // reply's user access id is kept for the result.
        CreateUserReplyObj reply = this.api.createUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName);

        // The returned key bundles the user name, the server-assigned access id and the locally
        // generated private key.
        return new UserAccessApiKey(userName, reply.getUserAccessId(), prvKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetUserReplyObj getUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        // The reply is returned as received, with no local changes.
        return this.api.getUser(credsRenewal.getUamCreds(), userName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetAccountUsersReplyObj getAccountUsers()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return this.api.getAccountUsers(credsRenewal.getUamCreds());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUser(String userName, String newUserName, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {

        // A null argument adds no mode. With accessExpires = 3600 and cidrWhitelist = null the
        // list is ["update_exp"] and rules stays null; with both null the list is empty and the
        // request names no mode.
        List<String> updateModes = new ArrayList<>();
        // No alg or key is ever set on update, so rules, when present, carries only the whitelist.
        AccessRules rules = null;

        if (accessExpires != null) updateModes.add(UserUpdateMode.UPDATE_EXP_MODE.mode());
        // A non-null but empty list still adds "update_cidr" and sends an empty whitelist string.
        if (cidrWhitelist != null) {
            updateModes.add(UserUpdateMode.UPDATE_CIDR_MODE.mode());
            rules = new AccessRules()
                    .cidrWhitelist(StringUtils.join(cidrWhitelist,","));
        }

        // expires is set from accessExpires even when it is null; the updateModes list is what
        // records which changes were requested.
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams()
                .expires(accessExpires)
                .accessRulesType(UserAccessType.API_KEY.getType())
                .rules(rules)
                .updateModes(updateModes);

        // As in createUser, the access credential is obtained first, because updateUser needs it;
        // it is not undone if the rename or update below fails.
        CredentialsReplyObj setUamAccessCreds = this.api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);

        // The api takes the new name before the current one, the reverse of this method's own
        // parameter order.
        this.api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), newUserName, userName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiKey resetUserAccessKey(String userName)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException {
        // A fresh key pair replaces the user's key. After a successful reset, the earlier private
        // key no longer matches the access rules that are sent.
        KeyPair keyPair = null;
        // This is the same key generation as in createUser, including the unchecked wrapping of
        // the JCA exceptions.
        try {
            keyPair = ECDSAUtils.generateKeyPair("P-256");
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new FendanexRuntimeException(e);
        }

        PrivateKey prvKey = keyPair.getPrivate();
        PublicKey pubKey = keyPair.getPublic();

        // This encoding must match createUser's, since both send the public key in the same rules
        // field.
        String pubKeyEncoded = new String(Base64.encodeBase64(pubKey.getEncoded()));

        // No whitelist is set here, so the reset request carries only alg and key.
        AccessRules rules = new AccessRules()
                .alg("ECDSA_P256_SHA256")
                .key(pubKeyEncoded);

        // No expires is set, and the single mode "update_key" asks only for a key change.
        SetUAMAccessCredsParams params = new SetUAMAccessCredsParams()
                .accessRulesType(UserAccessType.API_KEY.getType())
                .rules(rules)
                .updateModes(Arrays.asList(UserUpdateMode.UPDATE_KEY_MODE.mode()));

        // As in the other two-step methods, this call uses the auth credentials and must come
        // before the user call that needs its credential.
        CredentialsReplyObj setUamAccessCreds = this.api.setUamAccessCreds(credsRenewal.getAuthCreds(), params);

        // userName is passed as both the new and the current name, so the name sent does not
        // change.
        this.api.updateUser(credsRenewal.getUamCreds(), setUamAccessCreds.getCredential(), userName, userName);

        // Unlike createUser, the result carries only the private key, not the user name or access
        // id.
        return new ApiKey(prvKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        // Only the user name is sent; no access credential call is made for a delete.
        this.api.deleteUser(credsRenewal.getUamCreds(), userName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createRole(String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException {
        // roleAction and comment are passed exactly as given, with no checks here.
        this.api.createRole(credsRenewal.getUamCreds(), roleName, roleAction, comment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetRoleReplyObj getRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return this.api.getRole(credsRenewal.getUamCreds(), roleName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetAccountRolesReplyObj getAccountRoles()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        return this.api.getAccountRoles(credsRenewal.getUamCreds());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateRole(String newRoleName, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException {
        // The new role name goes before the current one, in the same order as this method's own
        // parameters.
        this.api.updateRole(credsRenewal.getUamCreds(), newRoleName, roleName, roleAction, comment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        this.api.deleteRole(credsRenewal.getUamCreds(), roleName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        // In all four association methods, the role name comes first and the item or user name
        // second.
        this.api.createRoleItemAssoc(credsRenewal.getUamCreds(), roleName, itemName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        this.api.createRoleUserAssoc(credsRenewal.getUamCreds(), roleName, userName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        this.api.deleteRoleItemAssoc(credsRenewal.getUamCreds(), roleName, itemName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        // This mirrors createRoleUserAssoc, with the same argument order, and removes that link
        // instead of adding it.
        this.api.deleteRoleUserAssoc(credsRenewal.getUamCreds(), roleName, userName);
    }
}
