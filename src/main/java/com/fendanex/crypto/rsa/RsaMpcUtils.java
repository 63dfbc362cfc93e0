package com.fendanex.crypto.rsa;

import com.fendanex.exceptions.FendanexRuntimeException;

import java.math.BigInteger;
import java.util.List;

/**
 * Arithmetic shared by the MPC decrypt and sign operations.
 */
public class RsaMpcUtils {

    /**
     * Each fragment returns c^d_i mod n for its share d_i of the private exponent, so the product
     * of all results mod n is c^d mod n.
     */
    public static BigInteger combineFragmentsDecryptRes(List<BigInteger> results, BigInteger n) {
        BigInteger res = BigInteger.ONE;
        for (BigInteger r : results) {
            res = res.multiply(r).mod(n);
        }
        return res.mod(n);
    }

    /**
     * Big-endian unsigned bytes of value, left-padded with zeros to len bytes.
     */
    public static byte[] finalRsaResultToByteArray(BigInteger value, int len) {
        byte[] bytes = value.toByteArray();
        // toByteArray may add a leading zero sign byte, which is not part of the value
        int start = (bytes.length > 1 && bytes[0] == 0) ? 1 : 0;
        int valueLen = bytes.length - start;
        if (value.signum() < 0 || valueLen > len) {
            throw new FendanexRuntimeException("The RSA result does not fit in " + len + " bytes");
        }
        byte[] out = new byte[len];
        System.arraycopy(bytes, start, out, len - valueLen, valueLen);
        return out;
    }
}
