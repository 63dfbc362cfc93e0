/*
 * Wraps the three auth service calls as typed methods. Each method builds an ordered name-to-value
 * map with params and hands it to ApiClient.invokeAPI along with the call name and the reply
 * class. The JSON field names sent are exactly the string literals here. Non-2xx replies and
 * transport failures reach the caller as ApiException.
 */
package com.fendanex.auth.swagger.api;

import com.fendanex.auth.swagger.ApiClient;
import com.fendanex.auth.swagger.ApiException;
import com.fendanex.auth.swagger.model.AuthStatusReplyObj;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the auth service: status, sign-in and one-time access credentials. Each call posts its
 * parameters, named as here, to one path.
 */
public class DefaultApi {
    private final ApiClient apiClient;

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public AuthStatusReplyObj getStatus(String requestId, String clientId) throws ApiException {
        return apiClient.invokeAPI("getStatus", params("requestId", requestId,
                "clientId", clientId), AuthStatusReplyObj.class);
    }

    public SystemUserCredentialsReplyObj authenticateUAM(String accessId, String requestId,
            String clientId, Long deadline, String nonce, String signature, String azureAdToken,
            String sourceIp, Integer credsExpiration) throws ApiException {
        // A null argument is left out of the JSON body by ApiClient rather than sent as null.
        return apiClient.invokeAPI("authenticateUAM", params("accessId", accessId,
                "requestId", requestId, "clientId", clientId, "deadline", deadline, "nonce", nonce,
                "signature", signature, "azureAdToken", azureAdToken, "sourceIp", sourceIp,
                "credsExpiration", credsExpiration), SystemUserCredentialsReplyObj.class);
    }

    public CredentialsReplyObj setUamAccessCreds(String fendanexAuthCreds,
            SetUAMAccessCredsParams accessParams, String requestId, String clientId)
            throws ApiException {
        return apiClient.invokeAPI("setUamAccessCreds",
                params("fendanexAuthCreds", fendanexAuthCreds, "accessParams", accessParams,
                "requestId", requestId, "clientId", clientId), CredentialsReplyObj.class);
    }

    /**
     * Pairs alternating names and values in order.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Steps by two. An odd-length array fails with ArrayIndexOutOfBoundsException on its last
        // name, and a name that is not a String fails the cast. A repeated name keeps its first
        // position but takes the last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
