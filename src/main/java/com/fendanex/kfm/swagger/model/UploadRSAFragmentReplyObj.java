package com.fendanex.kfm.swagger.model;

/**
 * The test message raised to the uploaded share, as a decimal integer.
 */
public class UploadRSAFragmentReplyObj {
    private String testMessageResult;

    public String getTestMessageResult() {
        return testMessageResult;
    }
}
