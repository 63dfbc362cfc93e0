/*
 * Combines equal-length byte arrays into one by XOR-ing them in list order; for example, 0F and F0
 * give FF.
 */
package com.fendanex.crypto.xor;

import com.fendanex.exceptions.FendanexRuntimeException;

import java.util.ArrayList;

public class XorUtils {

  public static byte[] xorFragments(ArrayList<byte[]> fragments) throws FendanexRuntimeException {
    if (fragments.size() == 0)
      throw new FendanexRuntimeException("Invalid operation, No fragment was provided");

    int n = fragments.get(0).length;
    // With a single fragment, this first array itself is returned rather than a copy; each XOR
    // step builds a new array.
    byte[] res = fragments.get(0);

    for (int i = 1; i < fragments.size(); i++) {
      // Each array's length is checked against the first array before it is XOR-ed, so xorBytes
      // never reads past the end of either array.
      if (fragments.get(i).length != n)
        throw new FendanexRuntimeException("Invalid operation, the fragments are not in the same size");
      res = xorBytes(res, fragments.get(i));
    }

    return res;
  }

  private static byte[] xorBytes(byte[] a, byte[] b) {
    int maxLen = Math.max(a.length, b.length);
    byte[] dst = new byte[maxLen];

    for (int i = 0; i<maxLen; i++) {
      dst[i] = (byte) (a[i] ^ b[i]);
    }

    return dst;
  }

}
