package com.fendanex.auth.swagger.model;

/**
 * How a user signs in: an API key (alg and Base64 public key) or an Azure AD role, with an
 * optional CIDR whitelist.
 */
public class AccessRules {
    private String alg;
    private String key;
    private String cidrWhitelist;
    private AzureADAccessRole azureAdAccessRole;

    public String getAlg() {
        return alg;
    }

    public String getKey() {
        return key;
    }

    public String getCidrWhitelist() {
        return cidrWhitelist;
    }

    public AzureADAccessRole getAzureAdAccessRole() {
        return azureAdAccessRole;
    }

    public AccessRules alg(String alg) {
        this.alg = alg;
        return this;
    }

    public AccessRules key(String key) {
        this.key = key;
        return this;
    }

    public AccessRules cidrWhitelist(String cidrWhitelist) {
        this.cidrWhitelist = cidrWhitelist;
        return this;
    }

    public AccessRules azureAdAccessRole(AzureADAccessRole azureAdAccessRole) {
        this.azureAdAccessRole = azureAdAccessRole;
        return this;
    }
}
