/*
 * TronscanClient needs no dependencies, so create always hands out one shared factory, while get
 * still constructs a new client on each call.
 */
package com.welbetra.wallet.blockchain.tron;

import dagger.internal.Factory;

public final class TronscanClient_Factory implements Factory {
  @Override
  public TronscanClient get() {
    return newInstance();
  }

  public static TronscanClient_Factory create() {
    return InstanceHolder.instance();
  }

  public static TronscanClient newInstance() {
    return new TronscanClient();
  }

  /**
   * INSTANCE is created when this holder class is first initialized, not when the enclosing
   * factory class loads.
   */
  public static final class InstanceHolder {
    private static final TronscanClient_Factory INSTANCE = new TronscanClient_Factory();

    private InstanceHolder() {}

    public static TronscanClient_Factory instance() {
      return INSTANCE;
    }
  }
}
