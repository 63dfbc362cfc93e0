/*
 * Adapts the generated DefaultApi client of the user access management service to the UamApi
 * interface, covering status, account, item, credential, user, role and role-association calls.
 * The constructor builds one ApiClient with proxy settings, a base path and no-cache headers, and
 * every later call goes through the single DefaultApi wrapped around it. Each method forwards its
 * own arguments together with getRequestId() and the stored clientId, and returns the reply object
 * or nothing. On an ApiException, each method parses the error into an APIErrorResponse and passes
 * it with the HTTP status code to a fixed sequence of ApiHandleExceptions checks. If none of those
 * checks throws, the method raises ApiCommunicationException carrying the parsed error's text.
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
import com.fendanex.api.utils.APIErrorResponse;
import com.fendanex.api.utils.ApiHandleExceptions;
import com.fendanex.api.utils.ApiUtils;
import com.fendanex.uam.swagger.ApiClient;
import com.fendanex.uam.swagger.ApiException;
import com.fendanex.uam.swagger.api.DefaultApi;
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

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps only the two fields set in the constructor, neither of which is reassigned afterwards, so
 * one instance serves any number of calls with the same server and client id.
 */
public class UamApiImpl implements UamApi {
    /**
     * The generated client that every method calls; it is built once in the constructor around the
     * configured ApiClient and is never replaced, so configuration cannot change after
     * construction.
     */
    private DefaultApi uamApi;
    /**
     * Sent as the client-id argument on every request, always directly after the request id; it is
     * stored as given, with no check for null or empty values.
     */
    private String clientId;

    /**
     * Builds the one HTTP client this instance will use; protocol, serverDns and clientId are
     * joined or stored as given, without checks for null or empty values.
     */
    public UamApiImpl(String protocol, String serverDns, String clientId) {
        ApiClient uamApiClient = new ApiClient();
        // Proxy configuration is applied to the underlying HTTP client before anything else; since
        // this is the only ApiClient the instance uses, whatever ApiUtils sets here applies to
        // every request.
        ApiUtils.setProxy(uamApiClient.getHttpClient());
        uamApiClient.setBasePath(protocol + "://" + serverDns);
        // These default headers go on every request from this client and tell any HTTP cache
        // neither to store nor to reuse replies, which matters because several replies here are
        // credential objects.
        uamApiClient.addDefaultHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        uamApiClient.addDefaultHeader("Pragma", "no-cache");
        uamApiClient.addDefaultHeader("Expires", "0");
        // The DefaultApi is created only after the client is fully configured; this class offers
        // no later hook to change the ApiClient, so any new setting must be added above this line.
        this.uamApi = new DefaultApi(uamApiClient);
        this.clientId = clientId;
    }

    /**
     * Sends only the request id and client id, with no user credentials, and consults no specific
     * check: any ApiException, whatever its status, becomes ApiCommunicationException with the
     * parsed error text.
     */
    @Override
    public UAMStatusReplyObj getStatus() throws ApiCommunicationException {
        try {
            return uamApi.getStatus(getRequestId(), this.clientId);
        } catch (ApiException e) {
            // The error is parsed from both the exception and its response body; the fallback
            // exception receives only this object's toString, not the ApiException, so the
            // original stack trace does not travel on.
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Consults only the credentials-not-found, invalid-credentials and not-found checks, without
     * the two parameter checks most other methods use, which matches the four exceptions it
     * declares.
     */
    @Override
    public GetAccountDetailsReplyObj getAccountDetails(String fendanexUAMUserCreds)
            throws ApiCommunicationException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            // The user credentials string is forwarded unchanged as the first argument, ahead of
            // the request id and client id, as in every method except getStatus.
            return uamApi.getAccountDetails(fendanexUAMUserCreds, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // The checks run in this order, and the first one that throws decides the exception
            // type the caller sees; if none throws, control reaches the fallback throw below.
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Asks for derivation credentials for one item; itemName is sent before the ids and
     * itemVersion, restrictedDerivationData and credsExpiry after them, so the forwarded order
     * differs from this method's parameter order.
     */
    @Override
    public DerivationCredsReplyObj getItemDerivationCreds(String fendanexUAMUserCreds,
            String itemName, Integer itemVersion,
            String restrictedDerivationData, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException {
        try {
            return uamApi.getItemDerivationCreds(fendanexUAMUserCreds,
                    itemName, getRequestId(), this.clientId, itemVersion,
                    restrictedDerivationData, credsExpiry);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // Five checks are consulted, from missing and invalid parameters through the two
            // credential checks to not-found; the already-exists and unauthorized-user checks are
            // not used, matching the declared exceptions.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Same shape and the same five checks as getItemDerivationCreds, but the string after
     * itemVersion is restrictedCipher; both methods send itemName before the ids and itemVersion
     * after them.
     */
    @Override
    public RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String fendanexUAMUserCreds,
            String itemName, Integer itemVersion,
            String restrictedCipher, Long credsExpiry)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException {
        try {
            return uamApi.getRSAKeyDecryptCreds(fendanexUAMUserCreds,
                    itemName, getRequestId(), this.clientId, itemVersion, restrictedCipher,
                    credsExpiry);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Here splitLevel is sent before the request id, while certificates, userMetadata,
     * customerFragmentId and credsExpiry follow the client id, so the forwarded order is
     * publicValue, splitLevel, ids, then certificates.
     */
    @Override
    public UploadRSAKeyCredsReplyObj getUploadRSAKeyCreds(String fendanexUAMUserCreds,
            String itemName, String itemType,
            String publicValue, String certificates,
            Long splitLevel, String userMetadata,
            String customerFragmentId, Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException,
            UnauthorizedUserException {
        try {
            // publicValue, certificates, userMetadata and customerFragmentId are all Strings, so
            // swapping any two of them in this positional call would still compile; only the
            // server would see the difference.
            return uamApi.getUploadRSAKeyCreds(fendanexUAMUserCreds,
                    itemName, itemType, publicValue, splitLevel, getRequestId(), this.clientId,
                    certificates, userMetadata, customerFragmentId, credsExpiry);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            // This method consults the already-exists and unauthorized-user checks but not the
            // not-found check, unlike the decrypt and derivation credential calls above.
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleUnauthorizedUserException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Returns the same DerivationCredsReplyObj type as getItemDerivationCreds; secretName is sent
     * before the ids, and protectionKeyName and credsExpiry after them.
     */
    @Override
    public DerivationCredsReplyObj getUploadSecretCreds(String fendanexUAMUserCreds,
            String secretName, String protectionKeyName, Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException,
            UnauthorizedUserException, NotFoundException {
        try {
            return uamApi.getUploadSecretCreds(fendanexUAMUserCreds,
                    secretName, getRequestId(), this.clientId, protectionKeyName, credsExpiry);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // This is the widest mapping in the class: seven checks, which is the six used by
            // getUploadRSAKeyCreds plus not-found at the end.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleUnauthorizedUserException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Consults the parameter, credential and unauthorized-user checks; NotFoundException is
     * neither declared nor consulted here, unlike getItem, which takes the same item name and
     * version.
     */
    @Override
    public SecretAccessCredsReplyObj getSecretAccessCreds(String fendanexUAMUserCreds,
            String itemName, Integer itemVersion,
            Long credsExpiry)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, UnauthorizedUserException {
        try {
            return uamApi.getSecretAccessCreds(fendanexUAMUserCreds,
                    itemName, getRequestId(), this.clientId, itemVersion, credsExpiry);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleUnauthorizedUserException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Has no return value, so success is only the absence of an exception; of the eleven inputs,
     * splitLevel goes before the ids, and size, customerFragmentId, both upload credential
     * strings, secretEncVal and protectionKeyName go after them.
     */
    @Override
    public void createItem(String fendanexUAMUserCreds, String itemName,
            String itemType, String userMetadata, Long splitLevel, Long size,
            String customerFragmentId, String uploadRsaKeyCreds, String uploadSecretCreds,
            String secretEncVal, String protectionKeyName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException,
            UnauthorizedUserException {
        try {
            uamApi.createItem(fendanexUAMUserCreds, itemName, itemType, userMetadata, splitLevel,
                    getRequestId(), this.clientId, size, customerFragmentId, uploadRsaKeyCreds,
                    uploadSecretCreds, secretEncVal, protectionKeyName);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // Uses the same six checks as getUploadRSAKeyCreds; not-found is not consulted.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleUnauthorizedUserException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * itemVersion is sent last, after the ids; the error mapping is that of getAccountDetails with
     * the missing and invalid parameter checks added in front.
     */
    @Override
    public GetItemReplyObj getItem(String fendanexUAMUserCreds, String itemName,
            Integer itemVersion)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            return uamApi.getItem(fendanexUAMUserCreds, itemName, getRequestId(),
                    this.clientId, itemVersion);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * This is the only method that does work before its try block: the item types are joined
     * there, outside the ApiException handling.
     */
    @Override
    public GetUserItemsReplyObj getUserItems(String fendanexUAMUserCreds,
            List<String> itemTypes) throws ApiCommunicationException,
            MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException,
            NotFoundException {
        // The list is flattened into one comma-separated value: ["A", "B"] becomes "A,B", an empty
        // list becomes "", a null list becomes null, and a null element becomes empty, so ["A",
        // null] gives "A,"; commas inside a type are not escaped.
        String types = StringUtils.join(itemTypes, ",");
        try {
            // The joined types string is the last argument, after the request id and client id.
            return uamApi.getUserItems(fendanexUAMUserCreds,
                    getRequestId(), this.clientId, types);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * newItemName comes before itemName both here and in the forwarded call; they are adjacent
     * Strings, so swapping them compiles. Already-exists is mapped, but not-found is not.
     */
    @Override
    public void updateItem(String fendanexUAMUserCreds, String newItemName,
            String itemName, String userMetadata,
            Integer itemVersion, String uploadSecretCreds,
            String secretEncVal) throws ApiCommunicationException,
            MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException,
            AlreadyExistsException {
        try {
            // userMetadata, itemVersion, uploadSecretCreds and secretEncVal follow the ids in the
            // forwarded call.
            uamApi.updateItem(fendanexUAMUserCreds, newItemName, itemName, getRequestId(),
                    this.clientId, userMetadata, itemVersion, uploadSecretCreds, secretEncVal);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Takes only the item name and returns nothing on success; it uses the same five checks as
     * getItem.
     */
    @Override
    public void deleteItem(String fendanexUAMUserCreds, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.deleteItem(fendanexUAMUserCreds, itemName, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Takes two credential strings, the caller's user creds first and fendanexSetUserAccessCreds
     * second, both before userName and the ids; already-exists is mapped in place of not-found.
     */
    @Override
    public CreateUserReplyObj createUser(String fendanexUAMUserCreds,
            String fendanexSetUserAccessCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException {
        try {
            return uamApi.createUser(fendanexUAMUserCreds,
                    fendanexSetUserAccessCreds, userName, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Uses the same request shape and the same five checks as getRole, with a user name in place
     * of a role name.
     */
    @Override
    public GetUserReplyObj getUser(String fendanexUAMUserCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            return uamApi.getUser(fendanexUAMUserCreds, userName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Like getAccountDetails it takes only the user creds, but it also consults the two parameter
     * checks before the credential and not-found checks.
     */
    @Override
    public GetAccountUsersReplyObj getAccountUsers(String fendanexUAMUserCreds)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            return uamApi.getAccountUsers(fendanexUAMUserCreds,
                    getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Both name arguments precede the ids, new name first; not-found is checked before
     * already-exists, so if both checks would accept the same status, NotFoundException is what
     * the caller gets.
     */
    @Override
    public void updateUser(String fendanexUAMUserCreds, String fendanexSetUserAccessCreds,
            String newUserName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, AlreadyExistsException {
        try {
            uamApi.updateUser(fendanexUAMUserCreds, fendanexSetUserAccessCreds, newUserName,
                    userName, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Mirrors deleteItem: the user name and ids are forwarded, nothing is returned, and the same
     * five checks apply.
     */
    @Override
    public void deleteUser(String fendanexUAMUserCreds, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.deleteUser(fendanexUAMUserCreds, userName, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * roleName is sent before the ids, and roleAction and comment after them; already-exists is
     * mapped, not-found is not.
     */
    @Override
    public void createRole(String fendanexUAMUserCreds, String roleName,
            String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException {
        try {
            uamApi.createRole(fendanexUAMUserCreds, roleName, getRequestId(), this.clientId,
                    roleAction, comment);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Returns the role reply object; it uses the same five checks as getUser and getItem.
     */
    @Override
    public GetRoleReplyObj getRole(String fendanexUAMUserCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            return uamApi.getRole(fendanexUAMUserCreds, roleName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Takes only the user creds, like getAccountUsers, and uses the same five checks.
     */
    @Override
    public GetAccountRolesReplyObj getAccountRoles(String fendanexUAMUserCreds)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            return uamApi.getAccountRoles(fendanexUAMUserCreds,
                    getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Follows the updateUser pattern: new name, then current name, both before the ids, with
     * roleAction and comment after them, and not-found checked before already-exists.
     */
    @Override
    public void updateRole(String fendanexUAMUserCreds, String newRoleName,
            String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, AlreadyExistsException {
        try {
            uamApi.updateRole(fendanexUAMUserCreds, newRoleName, roleName, getRequestId(),
                    this.clientId, roleAction, comment);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAlreadyExistsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Mirrors deleteUser with a role name; nothing is returned and the same five checks apply.
     */
    @Override
    public void deleteRole(String fendanexUAMUserCreds, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.deleteRole(fendanexUAMUserCreds, roleName, getRequestId(), this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Association calls take the role name first and the item or user name second, both before the
     * ids; this create call does not consult the already-exists check, so its mapping equals that
     * of the deletes.
     */
    @Override
    public void createRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.createRoleItemAssoc(fendanexUAMUserCreds, roleName, itemName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Same argument order and same five checks as createRoleItemAssoc, with a user name in place
     * of an item name.
     */
    @Override
    public void createRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.createRoleUserAssoc(fendanexUAMUserCreds, roleName, userName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Removes the link made by createRoleItemAssoc, with the identical argument order and checks.
     */
    @Override
    public void deleteRoleItemAssoc(String fendanexUAMUserCreds, String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.deleteRoleItemAssoc(fendanexUAMUserCreds, roleName, itemName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Removes the link made by createRoleUserAssoc, with the identical argument order and checks.
     */
    @Override
    public void deleteRoleUserAssoc(String fendanexUAMUserCreds, String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException {
        try {
            uamApi.deleteRoleUserAssoc(fendanexUAMUserCreds, roleName, userName, getRequestId(),
                    this.clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    // No request id is sent with the calls.
    private String getRequestId() {
        // Every wrapper method calls this once per request and passes the result in the request-id
        // position, so changing the value here changes it for all calls at once.
        return null;
    }
}
