/*
 * Dagger factory for Bech32, which needs no dependencies. create() returns one shared factory kept
 * in InstanceHolder, but each get() still builds a new Bech32.
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class Bech32_Factory implements Factory {
  @Override
  public Bech32 get() {
    return newInstance();
  }

  public static Bech32_Factory create() {
    return InstanceHolder.instance();
  }

  public static Bech32 newInstance() {
    return new Bech32();
  }

  public static final class InstanceHolder {
    private static final Bech32_Factory INSTANCE = new Bech32_Factory();

    private InstanceHolder() {}

    public static Bech32_Factory instance() {
      return INSTANCE;
    }
  }
}
