package com.fendanex.uam.swagger.model;

import java.util.Map;

/**
 * Creds to decrypt with an RSA key, with its Base64 X.509 public key and the operation creds of
 * each KFM host.
 */
public class RSADecryptCredsReplyObj {
    private String publicValue;
    private String certificates;
    private Integer itemVersion;
    private Map<String, String> kfMsHostsDNSMap;
    private String customerFragmentId;

    public String getPublicValue() {
        return publicValue;
    }

    public String getCertificates() {
        return certificates;
    }

    public Integer getItemVersion() {
        return itemVersion;
    }

    public Map<String, String> getKfMsHostsDNSMap() {
        return kfMsHostsDNSMap;
    }

    public String getCustomerFragmentId() {
        return customerFragmentId;
    }
}
