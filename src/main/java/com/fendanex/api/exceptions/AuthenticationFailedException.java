/*
 * An ApiBaseException subtype declared by both UAM authenticate calls; it adds no fields or
 * behavior.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class AuthenticationFailedException extends ApiBaseException{

    public AuthenticationFailedException(int code,APIErrorResponse errorResponse){
        super(code,errorResponse);
    }
}
