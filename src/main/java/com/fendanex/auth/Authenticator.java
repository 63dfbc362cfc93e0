package com.fendanex.auth;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.apikey.ApiKeyAuthenticator;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.UserAccessType;

/**
 * Logs in once per call and returns fresh creds.
 */
public interface Authenticator {

    SystemUserCredentialsReplyObj authenticate() throws ApiCommunicationException, AuthenticationFailedException,
            InvalidParamException, NotFoundException, MissingRequiredParamException;

    /**
     * Picks the authenticator for the configuration's access type. For Azure AD the access key is
     * the caller's token.
     */
    class Factory {
        public static Authenticator newInstance(FendanexApi api, FendanexClientConfiguration config) {
            if (config.getAccessType() == UserAccessType.AZURE_AD) {
                return () -> api.authenticateUAMAzureAdAccess(config.getAccessId(), config.getAccessKey(), null, null);
            }
            return new ApiKeyAuthenticator(api, config.getAccessId(), config.getAccessKey());
        }
    }
}
