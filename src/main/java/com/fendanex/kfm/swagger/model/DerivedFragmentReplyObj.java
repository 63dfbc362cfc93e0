package com.fendanex.kfm.swagger.model;

/**
 * A derived key fragment, in Base64.
 */
public class DerivedFragmentReplyObj {
    private String derivedFragment;

    public String getDerivedFragment() {
        return derivedFragment;
    }
}
