/*
 * Dagger factory for Ed25519, which takes no dependencies. create() always returns the one factory
 * in InstanceHolder, made when that class is first used. get() constructs a new Ed25519 on every
 * call.
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class Ed25519_Factory implements Factory {
  @Override
  public Ed25519 get() {
    return newInstance();
  }

  public static Ed25519_Factory create() {
    return InstanceHolder.instance();
  }

  public static Ed25519 newInstance() {
    return new Ed25519();
  }

  public static final class InstanceHolder {
    private static final Ed25519_Factory INSTANCE = new Ed25519_Factory();

    private InstanceHolder() {}

    public static Ed25519_Factory instance() {
      return INSTANCE;
    }
  }
}
