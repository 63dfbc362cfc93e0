package com.fendanex.kfm.swagger.model;

/**
 * One KFM's partial RSA result, as a decimal integer.
 */
public class RSAFragmentDecryptReplyObj {
    private String fragmentResult;

    public String getFragmentResult() {
        return fragmentResult;
    }
}
