/*
 * Dagger factory for Secp256k1, which takes no dependencies. create() reuses a single factory held
 * by the nested InstanceHolder, while get() delegates to newInstance for a new Secp256k1.
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class Secp256k1_Factory implements Factory {
  @Override
  public Secp256k1 get() {
    return newInstance();
  }

  public static Secp256k1_Factory create() {
    return InstanceHolder.instance();
  }

  public static Secp256k1 newInstance() {
    return new Secp256k1();
  }

  public static final class InstanceHolder {
    private static final Secp256k1_Factory INSTANCE = new Secp256k1_Factory();

    private InstanceHolder() {}

    public static Secp256k1_Factory instance() {
      return INSTANCE;
    }
  }
}
