package com.fendanex.uam.swagger.model;

import java.util.Map;

/**
 * Creds to derive one item version: the operation creds of each KFM host, in fragment order.
 */
public class DerivationCredsReplyObj {
    private String itemType;
    private Integer itemVersion;
    private Map<String, String> kfMsHostsDNSMap;
    private String customerFragmentId;
    private String credential;

    public String getItemType() {
        return itemType;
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

    public String getCredential() {
        return credential;
    }
}
