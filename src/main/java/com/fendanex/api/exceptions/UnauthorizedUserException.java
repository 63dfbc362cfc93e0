/*
 * An ApiBaseException subtype that carries a status code and error response; it adds no behavior.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class UnauthorizedUserException extends ApiBaseException {

    public UnauthorizedUserException(int code, APIErrorResponse errorResponse) {
        super(code, errorResponse);
    }

}
