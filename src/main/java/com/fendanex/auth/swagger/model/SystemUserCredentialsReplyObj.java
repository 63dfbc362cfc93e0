package com.fendanex.auth.swagger.model;

/**
 * Creds issued at login for the auth service, the UAM and the KFMs. The expiry is in epoch
 * seconds.
 */
public class SystemUserCredentialsReplyObj {
    private String authCreds;
    private String uamCreds;
    private String kfmCreds;
    private Long expiry;

    public String getAuthCreds() {
        return authCreds;
    }

    public String getUamCreds() {
        return uamCreds;
    }

    public String getKfmCreds() {
        return kfmCreds;
    }

    public Long getExpiry() {
        return expiry;
    }
}
