/*
 * Dagger factory for SHA256, the dependency that several other factories here request through
 * providers. Its one shared factory lives in InstanceHolder, and get() returns a new SHA256 each
 * time.
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class SHA256_Factory implements Factory {
  @Override
  public SHA256 get() {
    return newInstance();
  }

  public static SHA256_Factory create() {
    return InstanceHolder.instance();
  }

  public static SHA256 newInstance() {
    return new SHA256();
  }

  public static final class InstanceHolder {
    private static final SHA256_Factory INSTANCE = new SHA256_Factory();

    private InstanceHolder() {}

    public static SHA256_Factory instance() {
      return INSTANCE;
    }
  }
}
