package com.fendanex.customerfragment.exceptions;

/**
 * Checked failure for an item that names a customer fragment the client does not hold.
 */
public class CustomerFragmentNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomerFragmentNotFoundException(String message) {
        super(message);
    }
}
