/*
 * Produces fresh 8-byte random derivation data from the calling thread's SecureRandom.
 */
package com.fendanex.crypto.utils;

public final class Utils {
  private static final int DERIVATION_DATA_LEN = 8;

  public static byte[] genDerivationData() {
    byte[] dd = new byte[DERIVATION_DATA_LEN];
    SecureRandomGen.get().nextBytes(dd);
    return dd;
  }

}
