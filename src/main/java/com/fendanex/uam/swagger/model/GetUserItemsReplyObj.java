package com.fendanex.uam.swagger.model;

import java.util.List;

/**
 * The items the caller may use.
 */
public class GetUserItemsReplyObj {
    private List<GetItemReplyObj> items;

    public List<GetItemReplyObj> getItems() {
        return items;
    }
}
