/*
 * Dagger factory for Keccak256, whose constructor takes no arguments, so get() and newInstance
 * both just call new Keccak256().
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class Keccak256_Factory implements Factory {
  @Override
  public Keccak256 get() {
    return newInstance();
  }

  public static Keccak256_Factory create() {
    return InstanceHolder.instance();
  }

  public static Keccak256 newInstance() {
    return new Keccak256();
  }

  /**
   * The holder class is initialized on first use, so INSTANCE exists only once instance() is
   * called.
   */
  public static final class InstanceHolder {
    private static final Keccak256_Factory INSTANCE = new Keccak256_Factory();

    private InstanceHolder() {}

    public static Keccak256_Factory instance() {
      return INSTANCE;
    }
  }
}
