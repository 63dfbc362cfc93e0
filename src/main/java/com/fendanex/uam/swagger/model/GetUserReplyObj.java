/*
 * Gson fills these fields by name from the getUser reply and from each getAccountUsers entry.
 * cidrWhitelist is one string even though the admin client is given ranges as a list, and any
 * field the reply leaves out stays null.
 */
package com.fendanex.uam.swagger.model;

import java.util.List;

/**
 * Description of one user and the roles it holds.
 */
public class GetUserReplyObj {
    private String userName;
    private String userAccessId;
    private String accessRulesType;
    private Long accessExpires;
    private String cidrWhitelist;
    private List<String> roles;

    public String getUserName() {
        return userName;
    }

    public String getUserAccessId() {
        return userAccessId;
    }

    public String getAccessRulesType() {
        return accessRulesType;
    }

    public Long getAccessExpires() {
        return accessExpires;
    }

    public String getCidrWhitelist() {
        return cidrWhitelist;
    }

    public List<String> getRoles() {
        return roles;
    }
}
