/*
 * Implements KfmApi over a generated swagger DefaultApi client, with the same setup AuthApiImpl
 * uses: one base URL, proxy settings, no-cache headers and a client id. Each method forwards its
 * arguments plus the request id and client id, then returns the generated reply object. On
 * ApiException, the body is parsed into an APIErrorResponse and the status code is passed through
 * ApiHandleExceptions helpers in a fixed order. If none of them throws, an
 * ApiCommunicationException carrying the parsed response's text ends the call.
 */
package com.fendanex.api.kfm;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.utils.APIErrorResponse;
import com.fendanex.api.utils.ApiHandleExceptions;
import com.fendanex.api.utils.ApiUtils;
import com.fendanex.kfm.swagger.ApiClient;
import com.fendanex.kfm.swagger.ApiException;
import com.fendanex.kfm.swagger.api.DefaultApi;
import com.fendanex.kfm.swagger.model.DerivedFragmentReplyObj;
import com.fendanex.kfm.swagger.model.RSAFragmentDecryptReplyObj;
import com.fendanex.kfm.swagger.model.UploadRSAFragmentReplyObj;

public class KfmApiImpl implements KfmApi {
    /**
     * This DefaultApi is the KFM one, not the auth one of the same name; it is built once and
     * shared by all three methods.
     */
    private DefaultApi kfmApi;
    /**
     * Passed as the client id argument on every request.
     */
    private String clientId;

    public KfmApiImpl(String protocol, String fendanexKfmAddr,String clientId) {
        com.fendanex.kfm.swagger.ApiClient kfmApiClient = new com.fendanex.kfm.swagger.ApiClient();
        // Hands the underlying HTTP client to ApiUtils.setProxy before any request is made.
        ApiUtils.setProxy(kfmApiClient.getHttpClient());
        kfmApiClient.setBasePath(protocol + "://" + fendanexKfmAddr);
        // Headers added here go on every request and ask caches not to keep replies, which hold
        // derived fragments and decrypted data.
        kfmApiClient.addDefaultHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        kfmApiClient.addDefaultHeader("Pragma", "no-cache");
        kfmApiClient.addDefaultHeader("Expires", "0");
        kfmApi = new DefaultApi(kfmApiClient);
        this.clientId = clientId;
    }

    @Override
    public DerivedFragmentReplyObj deriveFragment(String accessId, String accessKey, String derivationData, Boolean doubleDerivation) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        try {
            // The request id and client id sit between derivationData and doubleDerivation in this
            // generated signature, not at the end.
            return kfmApi.deriveFragment(accessId, accessKey, derivationData,getRequestId(),clientId,doubleDerivation);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // Five helpers receive the same code and parsed response in this order, so the
            // earliest one that throws decides the exception type.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleNotFoundException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    @Override
    public UploadRSAFragmentReplyObj uploadRSAFragment(String fendanexKfmUserCreds, String fendanexKfmOperationCreds, String fragmentValue, String testMessage) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException {
        try {
            // The request id and client id come last, after the fragment value and test message.
            return kfmApi.uploadRSAFragment(fendanexKfmUserCreds, fendanexKfmOperationCreds,fragmentValue,testMessage,getRequestId(),clientId);
        } catch (ApiException e) {
            APIErrorResponse errorResponse = APIErrorResponse.getInstance(e, e.getResponseBody());
            // Unlike the other two methods there is no not-found helper here, which matches the
            // interface's throws clause.
            ApiHandleExceptions.handleMissingRequiredParam(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidParamException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleCredentialsNotFoundException(e.getCode(), errorResponse);
            ApiHandleExceptions.handleInvalidCredentialsException(e.getCode(), errorResponse);
            throw new ApiCommunicationException(errorResponse.toString());
        }
    }

    @Override
    public RSAFragmentDecryptReplyObj rsaFragmentDecrypt(String accessId, String accessKey, String base64Ciphertext) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException {
        try {
            return kfmApi.rsaFragmentDecrypt(accessId, accessKey, base64Ciphertext,getRequestId(),clientId);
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
     * Returns null, so every KFM request passes null as its request id.
     */
    private String getRequestId(){
        return null;
    }
}
