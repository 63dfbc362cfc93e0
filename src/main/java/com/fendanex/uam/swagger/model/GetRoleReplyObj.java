/*
 * Gson fills these fields by name from the getRole reply and from each getAccountRoles entry;
 * items and users hold plain name strings, and a missing list stays null rather than empty.
 */
package com.fendanex.uam.swagger.model;

import java.util.List;

/**
 * Description of one role with the items and users it holds.
 */
public class GetRoleReplyObj {
    private String roleName;
    private String roleAction;
    private String comment;
    private List<String> items;
    private List<String> users;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleAction() {
        return roleAction;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getUsers() {
        return users;
    }
}
