package com.fendanex.api.utils;

import java.util.ArrayList;

/**
 * A derived key together with the derivation data it was derived from.
 */
public class DeriveKeyResult {
    private byte[] derivedKey;
    private ArrayList<byte[]> derivationsData;

    public DeriveKeyResult(byte[] derivedKey, ArrayList<byte[]> derivationsData) {
        this.derivedKey = derivedKey;
        this.derivationsData = derivationsData;
    }

    public byte[] getDerivedKey() {
        return derivedKey;
    }

    public ArrayList<byte[]> getDerivationsData() {
        return derivationsData;
    }
}
