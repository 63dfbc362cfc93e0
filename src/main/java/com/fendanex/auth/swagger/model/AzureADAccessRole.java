package com.fendanex.auth.swagger.model;

/**
 * The Azure AD tenant and object a user signs in as.
 */
public class AzureADAccessRole {
    private String tenantId;
    private String objectId;

    public String getTenantId() {
        return tenantId;
    }

    public String getObjectId() {
        return objectId;
    }

    public AzureADAccessRole tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public AzureADAccessRole objectId(String objectId) {
        this.objectId = objectId;
        return this;
    }
}
