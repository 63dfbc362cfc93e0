package com.fendanex.customerfragment;

/**
 * A secret the customer keeps and never sends. Items created with its id need it for every key
 * operation.
 */
public class CustomerFragment {
    private String id;
    private byte[] value;

    public CustomerFragment(String id, byte[] value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public byte[] getValue() {
        return value;
    }
}
