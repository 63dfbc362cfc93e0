package com.fendanex.crypto.rsa;

import com.fendanex.exceptions.FendanexRuntimeException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Helpers for RSA public keys and moduli.
 */
public class RSAUtils {

    /**
     * The length of the modulus in whole bytes; 256 for a 2048-bit key.
     */
    public static int getByteLength(BigInteger n) {
        return (n.bitLength() + 7) / 8;
    }

    /**
     * Reads an X.509 (SubjectPublicKeyInfo) encoded RSA public key.
     */
    public static RSAPublicKey extractPublicKeyFromBytes(byte[] x509) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
            return (RSAPublicKey) key;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new FendanexRuntimeException(e);
        }
    }
}
