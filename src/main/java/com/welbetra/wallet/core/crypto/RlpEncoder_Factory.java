/*
 * Provides RlpEncoder objects to Dagger without any inputs. create() hands back the single factory
 * that InstanceHolder keeps, and each get() or newInstance call makes a new RlpEncoder.
 */
package com.welbetra.wallet.core.crypto;

import dagger.internal.Factory;

public final class RlpEncoder_Factory implements Factory {
  @Override
  public RlpEncoder get() {
    return newInstance();
  }

  public static RlpEncoder_Factory create() {
    return InstanceHolder.instance();
  }

  public static RlpEncoder newInstance() {
    return new RlpEncoder();
  }

  public static final class InstanceHolder {
    private static final RlpEncoder_Factory INSTANCE = new RlpEncoder_Factory();

    private InstanceHolder() {}

    public static RlpEncoder_Factory instance() {
      return INSTANCE;
    }
  }
}
