/*
 * An ApiBaseException subtype declared by most auth and KFM calls; it adds no behavior.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class MissingRequiredParamException extends ApiBaseException{

    public MissingRequiredParamException(int code,APIErrorResponse errorResponse){
        super(code,errorResponse);
    }

}
