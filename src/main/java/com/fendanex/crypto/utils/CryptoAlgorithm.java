/*
 * Names the four supported algorithms, each with the string name used to look it up, its key
 * length in bytes and whether it is deterministic; getAlgByName turns a name back into a constant.
 */
package com.fendanex.crypto.utils;

import com.fendanex.exceptions.FendanexRuntimeException;

public enum CryptoAlgorithm {
  /**
   * All four constants are built with deterministic set to false, so isDeterministic returns false
   * for each of them.
   */
  AES_128_GCM("AES128GCM", 16, /*deterministic=*/false),
  AES_256_GCM("AES256GCM", 32, false),
  RSA_1024("RSA1024", 128, false),
  RSA_2048("RSA2048", 256, false);

  private CryptoAlgorithm(String algName, int keyLenBytes, boolean deterministic) {
    this.algName = algName;
    this.keyLenBytes = keyLenBytes;
    this.deterministic = deterministic;
  }

  /**
   * Matches only the exact, case-sensitive name and throws for any other; a null name fails in the
   * switch itself with a NullPointerException.
   */
  public static CryptoAlgorithm getAlgByName(final String algName) {
    switch (algName) {
      case "AES128GCM":
        return AES_128_GCM;
      case "AES256GCM":
        return AES_256_GCM;
      case "RSA1024":
        return RSA_1024;
      case "RSA2048":
        return RSA_2048;
      default:
        throw new FendanexRuntimeException("The '" + algName  + "' algorithm is not supported");
    }
  }

  public String getAlgName() {
    return this.algName;
  }

  public int getKeyLenBytes() {
    return this.keyLenBytes;
  }

  public boolean isDeterministic() { return this.deterministic; }

  public boolean isAES() {
    return this.algName.equals("AES128GCM") || this.algName.equals("AES256GCM");
  }

  public boolean isAESGCM() {
    return this.algName.equals("AES128GCM") || this.algName.equals("AES256GCM");
  }

  public boolean isRSA() {
    return this.algName.equals("RSA1024") || this.algName.equals("RSA2048");
  }

  private final String algName;
  private final int keyLenBytes;
  private final boolean deterministic;
}
