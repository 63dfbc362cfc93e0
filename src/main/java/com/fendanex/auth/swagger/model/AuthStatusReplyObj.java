package com.fendanex.auth.swagger.model;

/**
 * Reply of the auth service status call.
 */
public class AuthStatusReplyObj {
    private String status;

    public String getStatus() {
        return status;
    }
}
