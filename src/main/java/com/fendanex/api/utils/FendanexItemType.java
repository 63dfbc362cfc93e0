package com.fendanex.api.utils;

import com.fendanex.exceptions.FendanexRuntimeException;

/**
 * Item types as the UAM names them. The key types carry the names of their CryptoAlgorithm.
 */
public enum FendanexItemType {
    AES128GCM("AES128GCM"),
    AES256GCM("AES256GCM"),
    RSA1024("RSA1024"),
    RSA2048("RSA2048"),
    SECRET("SECRET");

    private final String name;

    FendanexItemType(String name) {
        this.name = name;
    }

    /**
     * Names must match exactly, including case. Unknown names throw.
     */
    public static FendanexItemType getTypeByName(String name) {
        for (FendanexItemType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        throw new FendanexRuntimeException("The '" + name + "' item type is not supported");
    }

    public String getName() {
        return name;
    }
}
