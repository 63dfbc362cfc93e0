/*
 * Gson fills these fields by name from the JSON of getItem and of each getUserItems entry; a key
 * missing from the reply leaves its field null, itemVersion included.
 */
package com.fendanex.uam.swagger.model;

/**
 * Description of one item version.
 */
public class GetItemReplyObj {
    private String itemName;
    private String itemType;
    private Integer itemVersion;
    private String userMetadata;
    private String customerFragmentId;

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public Integer getItemVersion() {
        return itemVersion;
    }

    public String getUserMetadata() {
        return userMetadata;
    }

    public String getCustomerFragmentId() {
        return customerFragmentId;
    }
}
