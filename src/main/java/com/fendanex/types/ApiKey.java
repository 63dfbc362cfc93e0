package com.fendanex.types;

import java.security.PrivateKey;

import org.apache.commons.codec.binary.Base64;

/**
 * A user's API key: the private half of the key pair whose public half the service holds.
 */
public class ApiKey {
    private PrivateKey privateKey;

    public ApiKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * The access key for FendanexClientConfiguration: Base64 of the PKCS#8 encoding.
     */
    public String getAccessKey() {
        return Base64.encodeBase64String(privateKey.getEncoded());
    }
}
