package com.fendanex.uam.swagger.model;

import java.util.List;

/**
 * The roles of the caller's account.
 */
public class GetAccountRolesReplyObj {
    private List<GetRoleReplyObj> roles;

    public List<GetRoleReplyObj> getRoles() {
        return roles;
    }
}
