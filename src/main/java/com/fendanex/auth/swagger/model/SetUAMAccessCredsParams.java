/*
 * Holds the settings sent with setUamAccessCreds, filled by chained setters that each assign one
 * field and return this, for example new SetUAMAccessCredsParams().expires(0L).rules(rules).
 */
package com.fendanex.auth.swagger.model;

import java.util.List;

/**
 * Access settings to store under a new one-time credential. The expiry is in epoch seconds, null
 * or 0 for never.
 */
public class SetUAMAccessCredsParams {
    /**
     * Boxed so it can be null, and a null field is left out when Gson writes the body.
     */
    private Long expires;
    private String accessRulesType;
    private AccessRules rules;
    private List<String> updateModes;

    public Long getExpires() {
        return expires;
    }

    public String getAccessRulesType() {
        return accessRulesType;
    }

    public AccessRules getRules() {
        return rules;
    }

    public List<String> getUpdateModes() {
        return updateModes;
    }

    public SetUAMAccessCredsParams expires(Long expires) {
        this.expires = expires;
        return this;
    }

    public SetUAMAccessCredsParams accessRulesType(String accessRulesType) {
        this.accessRulesType = accessRulesType;
        return this;
    }

    public SetUAMAccessCredsParams rules(AccessRules rules) {
        this.rules = rules;
        return this;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show in
     * this object.
     */
    public SetUAMAccessCredsParams updateModes(List<String> updateModes) {
        this.updateModes = updateModes;
        return this;
    }
}
