package com.fendanex.auth.swagger.model;

/**
 * A one-time credential issued by the auth service.
 */
public class CredentialsReplyObj {
    private String credential;

    public String getCredential() {
        return credential;
    }
}
