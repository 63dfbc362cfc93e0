/*
 * Gives each thread its own SecureRandom, created the first time that thread calls get, so threads
 * calling get do not share a generator.
 */
package com.fendanex.crypto.utils;

import java.security.SecureRandom;

public final class SecureRandomGen {
  private static final ThreadLocal<SecureRandom> LOCAL_RANDOM = new ThreadLocal<SecureRandom>() {
    @Override
    protected SecureRandom initialValue() {
      SecureRandom rnd = new SecureRandom();
      // Drawing one value makes the generator seed itself before it is first handed out.
      rnd.nextBoolean();
      return rnd;
    }
  };

  public static SecureRandom get() {
    return LOCAL_RANDOM.get();
  }
}
