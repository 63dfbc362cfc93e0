/*
 * Gives typed calls to a key-fragment manager on top of one ApiClient. Each public method packs
 * its arguments into an ordered name-to-value map with params and passes it to
 * ApiClient.invokeAPI, together with a fixed method name and reply class. invokeAPI posts the map
 * as JSON to the base path plus that name and parses the reply. All three calls share the client's
 * base path and default headers, which must be set before use. Null arguments are left out of the
 * body, and a non-2xx status or I/O error surfaces as ApiException.
 */
package com.fendanex.kfm.swagger.api;

import com.fendanex.kfm.swagger.ApiClient;
import com.fendanex.kfm.swagger.ApiException;
import com.fendanex.kfm.swagger.model.DerivedFragmentReplyObj;
import com.fendanex.kfm.swagger.model.RSAFragmentDecryptReplyObj;
import com.fendanex.kfm.swagger.model.UploadRSAFragmentReplyObj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of one key-fragment manager: fragment derivation and RSA shares. Each call posts its
 * parameters, named as here, to one path.
 */
public class DefaultApi {
    /**
     * Held by reference: later changes to its base path or headers affect every call made through
     * this object.
     */
    private final ApiClient apiClient;

    /**
     * The client is stored as given, without a null check.
     */
    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * doubleDerivation is a boxed Boolean, so null leaves the key out of the request rather than
     * sending false.
     */
    public DerivedFragmentReplyObj deriveFragment(String fendanexKfmUserCreds,
            String fendanexKfmOperationCreds, String derivationData, String requestId,
            String clientId, Boolean doubleDerivation) throws ApiException {
        return apiClient.invokeAPI("deriveFragment",
                params("fendanexKfmUserCreds", fendanexKfmUserCreds,
                "fendanexKfmOperationCreds", fendanexKfmOperationCreds,
                "derivationData", derivationData, "requestId", requestId, "clientId", clientId,
                "doubleDerivation", doubleDerivation), DerivedFragmentReplyObj.class);
    }

    public UploadRSAFragmentReplyObj uploadRSAFragment(String fendanexKfmUserCreds,
            String fendanexKfmOperationCreds, String fragmentValue, String testMessage,
            String requestId, String clientId) throws ApiException {
        // The reply's testMessageResult is the test message raised to the uploaded share, which
        // lets the caller check the share against the expected value.
        return apiClient.invokeAPI("uploadRSAFragment",
                params("fendanexKfmUserCreds", fendanexKfmUserCreds,
                "fendanexKfmOperationCreds", fendanexKfmOperationCreds,
                "fragmentValue", fragmentValue, "testMessage", testMessage, "requestId", requestId,
                "clientId", clientId), UploadRSAFragmentReplyObj.class);
    }

    public RSAFragmentDecryptReplyObj rsaFragmentDecrypt(String fendanexKfmUserCreds,
            String fendanexKfmOperationCreds, String base64Ciphertext, String requestId,
            String clientId) throws ApiException {
        // The ciphertext travels as Base64, and the reply carries this manager's one partial
        // result as a decimal string.
        return apiClient.invokeAPI("rsaFragmentDecrypt",
                params("fendanexKfmUserCreds", fendanexKfmUserCreds,
                "fendanexKfmOperationCreds", fendanexKfmOperationCreds,
                "base64Ciphertext", base64Ciphertext, "requestId", requestId, "clientId", clientId),
                RSAFragmentDecryptReplyObj.class);
    }

    /**
     * Pairs alternating names and values in order.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        // LinkedHashMap keeps the given order, so the JSON body lists the fields in the order of
        // the call.
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Needs an even count of arguments: an odd count throws ArrayIndexOutOfBoundsException
            // at the last name, and a non-String name throws ClassCastException. A repeated name
            // keeps its first position but takes the last value.
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
