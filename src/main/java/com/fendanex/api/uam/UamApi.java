/*
 * Declares the UAM client operations the API calls: account lookup, creds requests for key
 * derivation, RSA decryption and uploads, and create, read, update and delete of items, users,
 * roles and role associations. Every method except getStatus takes the caller's UAM creds string
 * as its first argument. Creds-request methods return replies whose host map and credential are
 * first used with key-fragment hosts and then handed back to createItem or updateItem, so the
 * request must come before the create or update call.
 */
package com.fendanex.api.uam;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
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
import com.fendanex.uam.swagger.model.UAMStatusReplyObj;
import com.fendanex.uam.swagger.model.UploadRSAKeyCredsReplyObj;

import java.util.List;

/**
 * Client view of the UAM service: items, users, roles and the creds for key operations. Each
 * failure the server reports is raised as a typed exception, or else as ApiCommunicationException.
 */
public interface UamApi {
    /**
     * The only call needing no user creds and declaring only communication failure.
     */
    UAMStatusReplyObj getStatus()
            throws ApiCommunicationException;

    GetAccountDetailsReplyObj getAccountDetails(String fendanexUAMUserCreds)
            throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * The reply's host map and customer fragment id drive deriveKey; restrictedDerivationData and
     * credsExpiry are sent as given.
     */
    DerivationCredsReplyObj getItemDerivationCreds(String fendanexUAMUserCreds, String itemName, Integer itemVersion, String restrictedDerivationData, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * The reply's host map fixes which hosts rsaFragmentDecrypt calls and in which order their
     * results come back.
     */
    RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String fendanexUAMUserCreds, String itemName, Integer itemVersion, String restrictedCipher, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * The caller sends the public key as Base64 of its encoding; the reply's credential later
     * fills createItem's uploadRsaKeyCreds slot.
     */
    UploadRSAKeyCredsReplyObj getUploadRSAKeyCreds(String fendanexUAMUserCreds, String itemName, String itemType, String publicValue, String certificates, Long splitLevel, String userMetadata, String customerFragmentId, Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
     * The reply's item type picks the secret's cipher and its credential fills uploadSecretCreds
     * on createItem or updateItem; NotFoundException is declared here as well, unlike the other
     * upload creds call.
     */
    DerivationCredsReplyObj getUploadSecretCreds(String fendanexUAMUserCreds, String secretName, String protectionKeyName, Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NotFoundException;

    /**
     * The reply carries both the derivation creds and the stored ciphertext, so one call gives all
     * that decryption needs.
     */
    SecretAccessCredsReplyObj getSecretAccessCreds(String fendanexUAMUserCreds, String itemName, Integer itemVersion, Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, UnauthorizedUserException;

    /**
     * Eleven parameters for every item kind: AES items leave size and the three upload and secret
     * fields null, RSA items fill uploadRsaKeyCreds, secrets fill the last three.
     */
    void createItem(String fendanexUAMUserCreds, String itemName, String itemType, String userMetadata, Long splitLevel, Long size, String customerFragmentId, String uploadRsaKeyCreds, String uploadSecretCreds, String secretEncVal, String protectionKeyName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
     * A null itemVersion is what the API's plain getItem passes.
     */
    GetItemReplyObj getItem(String fendanexUAMUserCreds, String itemName, Integer itemVersion)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    GetUserItemsReplyObj getUserItems(String fendanexUAMUserCreds, List<String> itemTypes)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * newItemName comes before itemName; passing the same name twice keeps it, as
     * updateSecretValue does when replacing a secret's ciphertext.
     */
    void updateItem(String fendanexUAMUserCreds, String newItemName, String itemName, String userMetadata, Integer itemVersion, String uploadSecretCreds, String secretEncVal)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    void deleteItem(String fendanexUAMUserCreds, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * The second creds string is separate from the caller's UAM creds and is passed through by the
     * API unchanged.
     */
    CreateUserReplyObj createUser(String fendanexUAMUserCreds, String fendanexSetUserAccessCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    GetUserReplyObj getUser(String fendanexUAMUserCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    GetAccountUsersReplyObj getAccountUsers(String fendanexUAMUserCreds)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * As with items, the new user name precedes the current one.
     */
    void updateUser(String fendanexUAMUserCreds, String fendanexSetUserAccessCreds, String newUserName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException;

    void deleteUser(String fendanexUAMUserCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    void createRole(String fendanexUAMUserCreds, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    GetRoleReplyObj getRole(String fendanexUAMUserCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    GetAccountRolesReplyObj getAccountRoles(String fendanexUAMUserCreds)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * The new role name precedes the current one; the action and comment are passed through by the
     * API unchanged.
     */
    void updateRole(String fendanexUAMUserCreds, String newRoleName, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException;

    void deleteRole(String fendanexUAMUserCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Links a role to an item by their names; deleteRoleItemAssoc takes the same arguments to
     * remove the link.
     */
    void createRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Links a role to a user by their names; deleteRoleUserAssoc takes the same arguments to
     * remove the link.
     */
    void createRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    void deleteRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    void deleteRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;
}
