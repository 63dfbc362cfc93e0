/*
 * Holds the SDK's sign-in settings as mutable fields with plain getters and fluent setters that
 * return this, so calls can be chained; ConfigUtils fills the same fields by name from JSON.
 */
package com.fendanex.config;

/**
 * Where the SDK signs in and with what. For API_KEY access the access key is ApiKey.getAccessKey();
 * for AZURE_AD it is the Azure AD access token, which the caller fetches.
 */
public class FendanexClientConfiguration {
    private String accessId;
    /**
     * What this holds depends on accessType, as the class comment says; nothing here checks that
     * the two agree.
     */
    private String accessKey;
    /**
     * Default used when neither a setter nor the JSON file gives a value.
     */
    private UserAccessType accessType = UserAccessType.API_KEY;
    /**
     * Any string is accepted; no check limits it to a known scheme.
     */
    private String protocol = "https";
    private String fendanexAuthAddr;
    private String fendanexUamAddr;
    private String clientId;

    public String getAccessId() {
        return accessId;
    }

    /**
     * Every setter stores its argument as given, null included, without validation, and returns
     * this.
     */
    public FendanexClientConfiguration accessId(String accessId) {
        this.accessId = accessId;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public FendanexClientConfiguration accessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public UserAccessType getAccessType() {
        return accessType;
    }

    /**
     * Passing null replaces the API_KEY default, so getAccessType can then return null.
     */
    public FendanexClientConfiguration accessType(UserAccessType accessType) {
        this.accessType = accessType;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public FendanexClientConfiguration protocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getFendanexAuthAddr() {
        return fendanexAuthAddr;
    }

    public FendanexClientConfiguration fendanexAuthAddr(String fendanexAuthAddr) {
        this.fendanexAuthAddr = fendanexAuthAddr;
        return this;
    }

    public String getFendanexUamAddr() {
        return fendanexUamAddr;
    }

    public FendanexClientConfiguration fendanexUamAddr(String fendanexUamAddr) {
        this.fendanexUamAddr = fendanexUamAddr;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public FendanexClientConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
