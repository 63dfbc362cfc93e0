/*
 * Gives each UAM call a typed Java method. Each method gathers its arguments into an ordered
 * name-to-value map through params and hands that map to the shared ApiClient's invokeAPI,
 * together with the call name and the reply class. Arguments are positional, so two neighbouring
 * String arguments can be swapped without a compile error, and the wrong value then goes out under
 * the right name. No method checks its arguments. Null ones are left out of the JSON body, and any
 * non-2xx reply, I/O failure or unparseable reply reaches the caller as ApiException.
 */
package com.fendanex.uam.swagger.api;

import com.fendanex.uam.swagger.ApiClient;
import com.fendanex.uam.swagger.ApiException;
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

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the UAM: items, their creds, users and roles. Each call posts its parameters, named as
 * here, to one path.
 */
public class DefaultApi {
    /**
     * Every call here goes through this client's base path, default headers and HTTP client, so
     * its base path must be set before the first call.
     */
    private final ApiClient apiClient;

    /**
     * Keeps the given client itself, not a copy, so a base path or header changed on it later
     * applies to calls made here.
     */
    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The only call sent without fendanexUAMUserCreds: the body holds just the request id and
     * client id, and the reply is parsed into UAMStatusReplyObj.
     */
    public UAMStatusReplyObj getStatus(String requestId, String clientId) throws ApiException {
        return apiClient.invokeAPI("getStatus", params("requestId", requestId,
                "clientId", clientId), UAMStatusReplyObj.class);
    }

    /**
     * Sends the user creds with the two ids and returns the id and name of the account;
     * getAccountUsers and getAccountRoles share this three-parameter shape.
     */
    public GetAccountDetailsReplyObj getAccountDetails(String fendanexUAMUserCreds,
            String requestId, String clientId) throws ApiException {
        return apiClient.invokeAPI("getAccountDetails",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "requestId", requestId,
                "clientId", clientId), GetAccountDetailsReplyObj.class);
    }

    /**
     * itemVersion, restrictedDerivationData and credsExpiry can each be null, and a null one is
     * left out of the body rather than sent as 0 or an empty value.
     */
    public DerivationCredsReplyObj getItemDerivationCreds(String fendanexUAMUserCreds,
            String itemName, String requestId, String clientId, Integer itemVersion,
            String restrictedDerivationData, Long credsExpiry) throws ApiException {
        return apiClient.invokeAPI("getItemDerivationCreds",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "itemName", itemName,
                "requestId", requestId, "clientId", clientId, "itemVersion", itemVersion,
                "restrictedDerivationData", restrictedDerivationData, "credsExpiry", credsExpiry),
                DerivationCredsReplyObj.class);
    }

    /**
     * Same parameter order as getItemDerivationCreds, with restrictedCipher where
     * restrictedDerivationData was; the reply adds the key's public value and certificates.
     */
    public RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String fendanexUAMUserCreds,
            String itemName, String requestId, String clientId, Integer itemVersion,
            String restrictedCipher, Long credsExpiry) throws ApiException {
        return apiClient.invokeAPI("getRSAKeyDecryptCreds",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "itemName", itemName,
                "requestId", requestId, "clientId", clientId, "itemVersion", itemVersion,
                "restrictedCipher", restrictedCipher, "credsExpiry", credsExpiry),
                RSADecryptCredsReplyObj.class);
    }

    /**
     * Nine of the eleven parameters are Strings, and requestId and clientId sit after splitLevel
     * rather than straight after the names, so check the order when passing arguments.
     */
    public UploadRSAKeyCredsReplyObj getUploadRSAKeyCreds(String fendanexUAMUserCreds,
            String itemName, String itemType, String publicValue, Long splitLevel, String requestId,
            String clientId, String certificates, String userMetadata, String customerFragmentId,
            Long credsExpiry) throws ApiException {
        return apiClient.invokeAPI("getUploadRSAKeyCreds",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "itemName", itemName,
                "itemType", itemType, "publicValue", publicValue, "splitLevel", splitLevel,
                "requestId", requestId, "clientId", clientId, "certificates", certificates,
                "userMetadata", userMetadata, "customerFragmentId", customerFragmentId,
                "credsExpiry", credsExpiry), UploadRSAKeyCredsReplyObj.class);
    }

    /**
     * Names the secret through secretName, not itemName, and optionally a protectionKeyName; the
     * reply has the same type as getItemDerivationCreds.
     */
    public DerivationCredsReplyObj getUploadSecretCreds(String fendanexUAMUserCreds,
            String secretName, String requestId, String clientId, String protectionKeyName,
            Long credsExpiry) throws ApiException {
        return apiClient.invokeAPI("getUploadSecretCreds",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "secretName", secretName,
                "requestId", requestId, "clientId", clientId,
                "protectionKeyName", protectionKeyName, "credsExpiry", credsExpiry),
                DerivationCredsReplyObj.class);
    }

    /**
     * The reply nests a DerivationCredsReplyObj under derivationCreds next to secretEncVal, so one
     * call yields both the encrypted value and its derivation creds.
     */
    public SecretAccessCredsReplyObj getSecretAccessCreds(String fendanexUAMUserCreds,
            String itemName, String requestId, String clientId, Integer itemVersion,
            Long credsExpiry) throws ApiException {
        return apiClient.invokeAPI("getSecretAccessCreds",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "itemName", itemName,
                "requestId", requestId, "clientId", clientId, "itemVersion", itemVersion,
                "credsExpiry", credsExpiry), SecretAccessCredsReplyObj.class);
    }

    /**
     * Passing null as the reply type makes invokeAPI skip parsing and return null, so success here
     * is only the absence of ApiException. Among the thirteen positional arguments,
     * uploadRsaKeyCreds, uploadSecretCreds and secretEncVal are each left out of the body when
     * null.
     */
    public void createItem(String fendanexUAMUserCreds, String itemName, String itemType,
            String userMetadata, Long splitLevel, String requestId, String clientId, Long size,
            String customerFragmentId, String uploadRsaKeyCreds, String uploadSecretCreds,
            String secretEncVal, String protectionKeyName) throws ApiException {
        apiClient.invokeAPI("createItem", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "itemName", itemName, "itemType", itemType, "userMetadata", userMetadata,
                "splitLevel", splitLevel, "requestId", requestId, "clientId", clientId,
                "size", size, "customerFragmentId", customerFragmentId,
                "uploadRsaKeyCreds", uploadRsaKeyCreds, "uploadSecretCreds", uploadSecretCreds,
                "secretEncVal", secretEncVal, "protectionKeyName", protectionKeyName), null);
    }

    /**
     * Returns one item's name, type, version, metadata and fragment id; with itemVersion null the
     * body names no version.
     */
    public GetItemReplyObj getItem(String fendanexUAMUserCreds, String itemName, String requestId,
            String clientId, Integer itemVersion) throws ApiException {
        return apiClient.invokeAPI("getItem", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "itemName", itemName, "requestId", requestId, "clientId", clientId,
                "itemVersion", itemVersion), GetItemReplyObj.class);
    }

    /**
     * itemTypes is one String sent as given; the reply holds a list of GetItemReplyObj entries.
     */
    public GetUserItemsReplyObj getUserItems(String fendanexUAMUserCreds, String requestId,
            String clientId, String itemTypes) throws ApiException {
        return apiClient.invokeAPI("getUserItems",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "requestId", requestId,
                "clientId", clientId, "itemTypes", itemTypes), GetUserItemsReplyObj.class);
    }

    /**
     * newItemName comes before itemName and both are Strings, so swapped arguments compile and
     * rename in the wrong direction.
     */
    public void updateItem(String fendanexUAMUserCreds, String newItemName, String itemName,
            String requestId, String clientId, String userMetadata, Integer itemVersion,
            String uploadSecretCreds, String secretEncVal) throws ApiException {
        apiClient.invokeAPI("updateItem", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "newItemName", newItemName, "itemName", itemName, "requestId", requestId,
                "clientId", clientId, "userMetadata", userMetadata, "itemVersion", itemVersion,
                "uploadSecretCreds", uploadSecretCreds, "secretEncVal", secretEncVal), null);
    }

    /**
     * Like createItem, the reply body is not parsed; only the status decides success.
     */
    public void deleteItem(String fendanexUAMUserCreds, String itemName, String requestId,
            String clientId) throws ApiException {
        apiClient.invokeAPI("deleteItem", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "itemName", itemName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * Sends both fendanexUAMUserCreds and fendanexSetUserAccessCreds; the reply carries the new
     * user's access id.
     */
    public CreateUserReplyObj createUser(String fendanexUAMUserCreds,
            String fendanexSetUserAccessCreds, String userName, String requestId, String clientId)
            throws ApiException {
        return apiClient.invokeAPI("createUser",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "fendanexSetUserAccessCreds", fendanexSetUserAccessCreds, "userName", userName,
                "requestId", requestId, "clientId", clientId), CreateUserReplyObj.class);
    }

    /**
     * Returns one user's description with its access settings and role names.
     */
    public GetUserReplyObj getUser(String fendanexUAMUserCreds, String userName, String requestId,
            String clientId) throws ApiException {
        return apiClient.invokeAPI("getUser", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "userName", userName, "requestId", requestId, "clientId", clientId),
                GetUserReplyObj.class);
    }

    /**
     * The reply's users array is parsed into GetUserReplyObj entries.
     */
    public GetAccountUsersReplyObj getAccountUsers(String fendanexUAMUserCreds, String requestId,
            String clientId) throws ApiException {
        return apiClient.invokeAPI("getAccountUsers",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "requestId", requestId,
                "clientId", clientId), GetAccountUsersReplyObj.class);
    }

    /**
     * As in updateItem, the new name comes before the current one; a null newUserName is left out,
     * so fendanexSetUserAccessCreds can be sent on its own.
     */
    public void updateUser(String fendanexUAMUserCreds, String fendanexSetUserAccessCreds,
            String newUserName, String userName, String requestId, String clientId)
            throws ApiException {
        apiClient.invokeAPI("updateUser", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "fendanexSetUserAccessCreds", fendanexSetUserAccessCreds,
                "newUserName", newUserName, "userName", userName, "requestId", requestId,
                "clientId", clientId), null);
    }

    /**
     * Removes the user named by userName; the reply body is ignored.
     */
    public void deleteUser(String fendanexUAMUserCreds, String userName, String requestId,
            String clientId) throws ApiException {
        apiClient.invokeAPI("deleteUser", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "userName", userName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * roleAction and comment go as plain strings, and a null comment is left out of the body.
     */
    public void createRole(String fendanexUAMUserCreds, String roleName, String requestId,
            String clientId, String roleAction, String comment) throws ApiException {
        apiClient.invokeAPI("createRole", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "roleName", roleName, "requestId", requestId, "clientId", clientId,
                "roleAction", roleAction, "comment", comment), null);
    }

    /**
     * Returns the role with its action, comment and lists of item and user names.
     */
    public GetRoleReplyObj getRole(String fendanexUAMUserCreds, String roleName, String requestId,
            String clientId) throws ApiException {
        return apiClient.invokeAPI("getRole", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "roleName", roleName, "requestId", requestId, "clientId", clientId),
                GetRoleReplyObj.class);
    }

    /**
     * Same parameters as getAccountUsers; roles come back as GetRoleReplyObj entries.
     */
    public GetAccountRolesReplyObj getAccountRoles(String fendanexUAMUserCreds, String requestId,
            String clientId) throws ApiException {
        return apiClient.invokeAPI("getAccountRoles",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "requestId", requestId,
                "clientId", clientId), GetAccountRolesReplyObj.class);
    }

    /**
     * newRoleName precedes roleName, the same order as the other update calls.
     */
    public void updateRole(String fendanexUAMUserCreds, String newRoleName, String roleName,
            String requestId, String clientId, String roleAction, String comment)
            throws ApiException {
        apiClient.invokeAPI("updateRole", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "newRoleName", newRoleName, "roleName", roleName, "requestId", requestId,
                "clientId", clientId, "roleAction", roleAction, "comment", comment), null);
    }

    /**
     * The reply body is not parsed; success is only the absence of ApiException.
     */
    public void deleteRole(String fendanexUAMUserCreds, String roleName, String requestId,
            String clientId) throws ApiException {
        apiClient.invokeAPI("deleteRole", params("fendanexUAMUserCreds", fendanexUAMUserCreds,
                "roleName", roleName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * The four association calls share one shape: they differ only in the path and in whether
     * itemName or userName is sent.
     */
    public void createRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName,
            String requestId, String clientId) throws ApiException {
        apiClient.invokeAPI("createRoleItemAssoc",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "roleName", roleName,
                "itemName", itemName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * Links a user to a role; the reply body is ignored.
     */
    public void createRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName,
            String requestId, String clientId) throws ApiException {
        apiClient.invokeAPI("createRoleUserAssoc",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "roleName", roleName,
                "userName", userName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * Removes the link between a role and an item.
     */
    public void deleteRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName,
            String requestId, String clientId) throws ApiException {
        apiClient.invokeAPI("deleteRoleItemAssoc",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "roleName", roleName,
                "itemName", itemName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * Removes the link between a role and a user.
     */
    public void deleteRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName,
            String requestId, String clientId) throws ApiException {
        apiClient.invokeAPI("deleteRoleUserAssoc",
                params("fendanexUAMUserCreds", fendanexUAMUserCreds, "roleName", roleName,
                "userName", userName, "requestId", requestId, "clientId", clientId), null);
    }

    /**
     * Pairs alternating names and values in order.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        // LinkedHashMap keeps the names in argument order, so the body lists them as written at
        // the call site; a repeated name keeps its first position and takes the later value.
        Map<String, Object> params = new LinkedHashMap<>();
        // Steps by two, reading a name at i and its value at i + 1; an odd count throws
        // ArrayIndexOutOfBoundsException at the last name, and no arguments give an empty map.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // The cast throws ClassCastException when a non-String lands in a name position, as
            // happens when one argument is dropped from the middle of the list.
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Example: params("a", 1, "b", null) gives {a=1, b=null}, which invokeAPI sends as the
        // body {"a":1}.
        return params;
    }
}
