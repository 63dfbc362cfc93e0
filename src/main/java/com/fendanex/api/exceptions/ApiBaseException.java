/*
 * The base checked exception for classified API errors; it keeps the HTTP status code and the
 * parsed APIErrorResponse.
 */
package com.fendanex.api.exceptions;

import com.fendanex.api.utils.APIErrorResponse;

public class ApiBaseException extends Exception {
    private static final long serialVersionUID = 1L;
    private int statusCode;
    private APIErrorResponse errorResponse;

    public ApiBaseException(int code, APIErrorResponse errorResponse){
        // errorResponse must be non-null; the message reads "<error>. Message: <message>".
        super(errorResponse.getError() + ". Message: " +  errorResponse.getMessage());
        this.statusCode = code;
        this.errorResponse = errorResponse;
    }

    public int getResponseCode(){
        return this.statusCode;
    }

    public APIErrorResponse getErrorResponse(){
        return this.errorResponse;
    }
}
