package com.fendanex.types;

import java.security.PrivateKey;

/**
 * A new user's API key with the user name and the access id it signs in with.
 */
public class UserAccessApiKey extends ApiKey {
    private String userName;
    private String accessId;

    public UserAccessApiKey(String userName, String accessId, PrivateKey privateKey) {
        super(privateKey);
        this.userName = userName;
        this.accessId = accessId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessId() {
        return accessId;
    }
}
