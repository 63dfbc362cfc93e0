package com.fendanex.exceptions;

/**
 * Checked failure of a cryptographic operation, such as a tag mismatch or an unsupported algorithm.
 */
public class FendanexCryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public FendanexCryptoException(String message) {
        super(message);
    }

    public FendanexCryptoException(Throwable cause) {
        super(cause);
    }
}
