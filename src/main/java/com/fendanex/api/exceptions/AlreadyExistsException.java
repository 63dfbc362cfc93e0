/*
 * A checked ApiBaseException subtype that carries a status code and a parsed error response.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class AlreadyExistsException extends ApiBaseException {

    public AlreadyExistsException(int code, APIErrorResponse errorResponse) {
        super(code, errorResponse);
    }

}
