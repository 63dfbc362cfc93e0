package com.fendanex.uam.swagger.model;

/**
 * Access id of a newly created user.
 */
public class CreateUserReplyObj {
    private String userAccessId;

    public String getUserAccessId() {
        return userAccessId;
    }
}
