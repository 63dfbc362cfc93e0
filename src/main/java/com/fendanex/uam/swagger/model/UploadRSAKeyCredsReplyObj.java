package com.fendanex.uam.swagger.model;

import java.util.Map;

/**
 * Creds to upload the shares of an RSA key, one entry per KFM host.
 */
public class UploadRSAKeyCredsReplyObj {
    private String credential;
    private Map<String, String> kfMsHostsDNSMap;

    public String getCredential() {
        return credential;
    }

    public Map<String, String> getKfMsHostsDNSMap() {
        return kfMsHostsDNSMap;
    }
}
