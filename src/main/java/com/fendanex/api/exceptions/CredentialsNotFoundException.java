/*
 * An ApiBaseException subtype declared by setUamAccessCreds and the KFM calls; it adds no
 * behavior.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class CredentialsNotFoundException extends ApiBaseException{

    public CredentialsNotFoundException(int code,APIErrorResponse errorResponse){
        super(code,errorResponse);
    }

}
