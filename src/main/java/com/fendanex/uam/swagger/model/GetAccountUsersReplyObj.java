package com.fendanex.uam.swagger.model;

import java.util.List;

/**
 * The users of the caller's account.
 */
public class GetAccountUsersReplyObj {
    private List<GetUserReplyObj> users;

    public List<GetUserReplyObj> getUsers() {
        return users;
    }
}
