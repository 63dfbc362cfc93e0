/*
 * A checked exception for API calls that fail without a more specific type; it holds a message, a
 * cause, or both.
 */
package com.fendanex.api.exceptions;

public class ApiCommunicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiCommunicationException(String message) {
        super(message);
    }

    public ApiCommunicationException(Throwable cause) {
        super(cause);
    }

    public ApiCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }

}
