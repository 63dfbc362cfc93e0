/*
 * An ApiBaseException subtype declared by the UAM authenticate calls and two KFM calls.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class NotFoundException extends ApiBaseException {

    public NotFoundException(int code, APIErrorResponse errorResponse) {
        super(code, errorResponse);
    }

}
