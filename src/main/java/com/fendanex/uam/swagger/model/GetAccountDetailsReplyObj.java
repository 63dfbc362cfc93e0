package com.fendanex.uam.swagger.model;

/**
 * Id and name of the caller's account.
 */
public class GetAccountDetailsReplyObj {
    private String accountId;
    private String accountName;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }
}
