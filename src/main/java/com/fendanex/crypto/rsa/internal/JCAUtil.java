package com.fendanex.crypto.rsa.internal;

import java.security.SecureRandom;

/**
 * Holds the SecureRandom shared by the RSA padding code. SecureRandom is safe for concurrent use.
 */
public final class JCAUtil {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private JCAUtil() {
    }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }
}
