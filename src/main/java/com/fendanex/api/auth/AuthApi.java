/*
 * Declares the client contract for the auth service: a status check, two ways to authenticate a
 * UAM access id that each return system-user credentials, and a call that sets UAM access
 * credentials using existing auth credentials. Errors arrive as checked exceptions, either
 * ApiCommunicationException or one of the ApiBaseException subtypes listed per method.
 */
package com.fendanex.api.auth;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.swagger.model.AuthStatusReplyObj;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;

public interface AuthApi {
    /**
     * Get the Fendanex auth service status.
     *
     * @return {@link AuthStatusReplyObj}.
     * @throws ApiCommunicationException
     */
    AuthStatusReplyObj getStatus() throws ApiCommunicationException;

    /**
     * API-key login: the caller sends a deadline, nonce and signature with the access id, and
     * sourceIp and credsExpiration are passed through to the service.
     */
    SystemUserCredentialsReplyObj authenticateUAMApiKeyAccess(String accessId, Long deadline, String nonce, String signature,String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException;

    /**
     * Logs in the same kind of access id with an Azure AD token instead of a signed request.
     */
    SystemUserCredentialsReplyObj authenticateUAMAzureAdAccess(String accessId, String azureAdToken,String sourceIp, Integer credsExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException;

    /**
     * Sets the UAM access credentials described by accessParams, using fendanexAuthCreds to
     * authorize the call.
     */
    CredentialsReplyObj setUamAccessCreds(String fendanexAuthCreds, SetUAMAccessCredsParams accessParams)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException;
}
