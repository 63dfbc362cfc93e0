package com.fendanex.uam.swagger.model;

/**
 * Reply of the UAM status call.
 */
public class UAMStatusReplyObj {
    private String status;

    public String getStatus() {
        return status;
    }
}
