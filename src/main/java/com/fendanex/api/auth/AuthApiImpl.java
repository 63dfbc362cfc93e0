/*
 * Implements AuthApi by handing each call to a generated swagger DefaultApi client that is bound
 * to one base URL and one client id. Every request carries that client id and a request id from
 * getRequestId. When the generated client throws ApiException, the reply body is parsed into an
 * APIErrorResponse. The status code and parsed response are then passed through a chain of
 * ApiHandleExceptions helpers. If none of them throws, the call ends in ApiCommunicationException
 * with the parsed response's text.
 */
package com.fendanex.api.auth;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.utils.APIErrorResponse;
import com.fendanex.api.utils.ApiHandleExceptions;
import com.fendanex.api.utils.ApiUtils;
import com.fendanex.auth.swagger.ApiClient;
import com.fendanex.auth.swagger.ApiException;
import com.fendanex.auth.swagger.api.DefaultApi;
import com.fendanex.auth.swagger.model.AuthStatusReplyObj;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;

public class AuthApiImpl implements AuthApi {
    /**
     * Built once in the constructor and shared by every method, so all calls use the same base
     * path, proxy and headers.
     */
    private DefaultApi authApi;
    /**
     * Passed as the client id argument on every request.
     */
    private String clientId;

    public AuthApiImpl(String protocol, String fendanexAuthAddr,String clientId) {
        com.fendanex.auth.swagger.ApiClient authApiClient = new com.fendanex.auth.swagger.ApiClient();
        // Hands the underlying HTTP client to ApiUtils.setProxy before any request is made through
        // it.
        ApiUtils.setProxy(authApiClient.getHttpClient());
        authApiClient.setBasePath(protocol + "://" + fendanexAuthAddr);
        authApiClient.addDefaultHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        authApiClient.addDefaultHeader("Pragma", "no-cache");
        authApiClient.addDefaultHeader("Expires", "0");
        authApi = new DefaultApi(authApiClient);
        this.clientId = clientId;
    }

    @Override
    public AuthStatusReplyObj getStatus() throws ApiCommunicationException {
        try {
            // No status code is mapped to a specific exception here; any ApiException becomes
            // ApiCommunicationException.
            return authApi.getStatus(getRequestId(), clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    @Override
    public SystemUserCredentialsReplyObj authenticateUAMApiKeyAccess(String accessId, Long deadline, String nonce, String signature,String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException {
        try {
            // The three signature fields are sent and the Azure AD token slot is null;
            // authenticateUAMAzureAdAccess does the reverse.
            return authApi.authenticateUAM(accessId, getRequestId(), clientId, deadline, nonce, signature, null,sourceIp,credsExpiration);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // Each helper gets the same status code and parsed response in this order, so the
            // earliest one that throws decides the exception type; if none throws, control reaches
            // the ApiCommunicationException below.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAuthenticationFailedException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    @Override
    public SystemUserCredentialsReplyObj authenticateUAMAzureAdAccess(String accessId, String azureAdToken,String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException {
        try {
            // deadline, nonce and signature are null, so only the Azure AD token identifies the
            // caller.
            return authApi.authenticateUAM(accessId,getRequestId() ,clientId, null, null, null, azureAdToken,sourceIp,credsExpiration);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleAuthenticationFailedException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    @Override
    public CredentialsReplyObj setUamAccessCreds(String fendanexAuthCreds, SetUAMAccessCredsParams accessParams)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException {
        try {
            // Unlike the authenticate calls, the credentials string and params come first,
            // followed by the request id and client id.
            return authApi.setUamAccessCreds(fendanexAuthCreds, accessParams, getRequestId(), clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // This chain checks credentials-not-found and invalid-credentials in place of
            // not-found and authentication-failed.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    /**
     * Returns null, so every auth request passes null as its request id.
     */
    private String getRequestId(){
       return null;
    }
}
