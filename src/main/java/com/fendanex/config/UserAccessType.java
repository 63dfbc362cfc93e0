package com.fendanex.config;

/**
 * How a user signs in. The type strings are the access rules types the auth service knows.
 */
public enum UserAccessType {
    API_KEY("api_key"),
    AZURE_AD("azure_ad");

    private final String type;

    UserAccessType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
