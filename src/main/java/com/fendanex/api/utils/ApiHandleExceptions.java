/*
 * Turns a failed call's HTTP status into one typed exception that carries the code and the parsed
 * error body. Each method is a guard that throws only on its own status and otherwise returns
 * normally. A caller can therefore run several guards in a row after a non-2xx reply, and a status
 * that none of them matches falls through to the caller's own handling. No state is kept.
 */
package com.fendanex.api.utils;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;

/**
 * Maps an HTTP status to a typed exception. Each method throws its exception when the code is
 * its status and returns otherwise.
 */
public final class ApiHandleExceptions {

    /**
     * Private, because the class holds only static guards and is never instantiated.
     */
    private ApiHandleExceptions() {
    }

    public static void handleMissingRequiredParam(int code, APIErrorResponse errorResponse)
            throws MissingRequiredParamException {
        if (code == 400) {
            throw new MissingRequiredParamException(code, errorResponse);
        }
    }

    public static void handleInvalidParamException(int code, APIErrorResponse errorResponse)
            throws InvalidParamException {
        if (code == 422) {
            throw new InvalidParamException(code, errorResponse);
        }
    }

    public static void handleAuthenticationFailedException(int code, APIErrorResponse errorResponse)
            throws AuthenticationFailedException {
        // Uses the same status, 401, as handleCredentialsNotFoundException, so when a caller runs
        // both, whichever runs first is the one that throws.
        if (code == 401) {
            throw new AuthenticationFailedException(code, errorResponse);
        }
    }

    public static void handleCredentialsNotFoundException(int code, APIErrorResponse errorResponse)
            throws CredentialsNotFoundException {
        if (code == 401) {
            throw new CredentialsNotFoundException(code, errorResponse);
        }
    }

    public static void handleInvalidCredentialsException(int code, APIErrorResponse errorResponse)
            throws InvalidCredentialsException {
        // Compares the raw integer only, so a reply of 418 or 420, for example, passes through
        // untouched.
        if (code == 419) {
            throw new InvalidCredentialsException(code, errorResponse);
        }
    }

    public static void handleUnauthorizedUserException(int code, APIErrorResponse errorResponse)
            throws UnauthorizedUserException {
        if (code == 403) {
            throw new UnauthorizedUserException(code, errorResponse);
        }
    }

    public static void handleNotFoundException(int code, APIErrorResponse errorResponse)
            throws NotFoundException {
        if (code == 404) {
            throw new NotFoundException(code, errorResponse);
        }
    }

    public static void handleAlreadyExistsException(int code, APIErrorResponse errorResponse)
            throws AlreadyExistsException {
        // The errorResponse is passed on as given, even when it holds only the exception's class
        // name and message rather than a parsed body.
        if (code == 409) {
            throw new AlreadyExistsException(code, errorResponse);
        }
    }
}
