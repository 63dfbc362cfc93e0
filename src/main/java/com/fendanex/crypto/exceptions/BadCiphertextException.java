package com.fendanex.crypto.exceptions;

/**
 * Checked failure for a ciphertext whose layout cannot be parsed.
 */
public class BadCiphertextException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadCiphertextException(String message) {
        super(message);
    }
}
