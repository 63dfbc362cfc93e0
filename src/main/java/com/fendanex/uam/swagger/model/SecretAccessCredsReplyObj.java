package com.fendanex.uam.swagger.model;

/**
 * A secret's encrypted value and the creds to derive its protection key.
 */
public class SecretAccessCredsReplyObj {
    private String secretEncVal;
    private DerivationCredsReplyObj derivationCreds;

    public String getSecretEncVal() {
        return secretEncVal;
    }

    public DerivationCredsReplyObj getDerivationCreds() {
        return derivationCreds;
    }
}
