/*
 * Builds and signs a fresh login challenge on every authenticate call. The EC key is decoded once,
 * in the constructor. Each call then forms a 60-second deadline and a random nonce, signs them
 * together with the access ID, and sends all four values to the API, which returns the creds. Key
 * and signing failures surface as FendanexRuntimeException, not as the checked API exceptions.
 */
package com.fendanex.auth.apikey;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.Authenticator;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;
import com.fendanex.crypto.utils.SecureRandomGen;
import com.fendanex.exceptions.FendanexRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Logs in with an API key: each login signs accessId|deadline|nonce with the EC private key, so
 * the key itself never leaves this process.
 */
public class ApiKeyAuthenticator implements Authenticator {
    /**
     * Seconds added to the current epoch second to form the deadline sent with the signature.
     */
    private static final long DEADLINE_SECONDS = 60;
    /**
     * Length of the random nonce in bytes; 16 bytes encode to a 24-character Base64 string.
     */
    private static final int NONCE_LEN = 16;

    private FendanexApi api;
    private String accessId;
    private PrivateKey privateKey;

    /**
     * The access key is Base64 of the PKCS#8 encoded EC private key. A key that cannot be read
     * fails here, as FendanexRuntimeException.
     */
    public ApiKeyAuthenticator(FendanexApi api, String accessId, String accessKey) {
        this.api = api;
        this.accessId = accessId;
        try {
            this.privateKey = KeyFactory.getInstance("EC")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(accessKey)));
        } catch (GeneralSecurityException e) {
            throw new FendanexRuntimeException(e);
        }
    }

    @Override
    public SystemUserCredentialsReplyObj authenticate() throws ApiCommunicationException,
            AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException {
        // The current epoch second plus 60, so a call at second 1,000 sends the deadline 1,060.
        long deadline = System.currentTimeMillis() / 1000 + DEADLINE_SECONDS;
        byte[] nonceBytes = new byte[NONCE_LEN];
        SecureRandomGen.get().nextBytes(nonceBytes);
        String nonce = Base64.encodeBase64String(nonceBytes);
        try {
            // A new Signature is made for each call, since a Signature instance carries state from
            // initSign through update to sign.
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(privateKey);
            // The signed text joins the three values with '|': the deadline as a decimal long and
            // the nonce in the same Base64 form that is sent, for example "id|1060|<nonce>".
            signer.update((accessId + "|" + deadline + "|" + nonce).getBytes(StandardCharsets.UTF_8));
            String signature = Base64.encodeBase64String(signer.sign());
            return api.authenticateUAMApiKeyAccess(accessId, deadline, nonce, signature, null, null);
        } catch (GeneralSecurityException e) {
            throw new FendanexRuntimeException(e);
        }
    }
}
