package com.fendanex.crypto.ecdsa;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECGenParameterSpec;

/**
 * EC key generation for API-key access.
 */
public class ECDSAUtils {

    /**
     * Generates a key pair on the named curve. "P-256" is taken as secp256r1; any other name is
     * passed to the JCA as given.
     */
    public static KeyPair generateKeyPair(String curve)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        String stdName = "P-256".equals(curve) ? "secp256r1" : curve;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec(stdName));
        return generator.generateKeyPair();
    }
}
