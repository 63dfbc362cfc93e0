package com.fendanex.api.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Error and message of a failed call, read from the reply body, or taken from the exception when
 * the body carries no such JSON.
 */
public class APIErrorResponse {
    private static final Gson GSON = new Gson();

    private String error;
    private String message;

    private APIErrorResponse(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public static APIErrorResponse getInstance(Exception e, String responseBody) {
        if (responseBody != null && !responseBody.isBlank()) {
            try {
                APIErrorResponse parsed = GSON.fromJson(responseBody, APIErrorResponse.class);
                if (parsed != null && (parsed.error != null || parsed.message != null)) {
                    return parsed;
                }
            } catch (JsonParseException parseFailure) {
                // Not an error object: fall back to the exception below.
            }
        }
        return new APIErrorResponse(e.getClass().getName(), e.getMessage());
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return error + ". Message: " + message;
    }
}
