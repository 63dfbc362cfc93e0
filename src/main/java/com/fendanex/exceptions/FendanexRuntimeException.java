package com.fendanex.exceptions;

/**
 * Unchecked failure, used for what a method's signature does not declare.
 */
public class FendanexRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FendanexRuntimeException(String message) {
        super(message);
    }

    public FendanexRuntimeException(Throwable cause) {
        super(cause);
    }
}
