/*
 * Creates SolscanClient objects with no dependencies. create() always returns the single factory
 * held by InstanceHolder, and each get() builds a new client.
 */
package com.welbetra.wallet.blockchain.solana;

import dagger.internal.Factory;

public final class SolscanClient_Factory implements Factory {
  @Override
  public SolscanClient get() {
    return newInstance();
  }

  public static SolscanClient_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SolscanClient newInstance() {
    return new SolscanClient();
  }

  public static final class InstanceHolder {
    /**
     * The JVM initializes this once, on the first use of InstanceHolder.
     */
    private static final SolscanClient_Factory INSTANCE = new SolscanClient_Factory();

    private InstanceHolder() {}

    public static SolscanClient_Factory getInstance() {
      return INSTANCE;
    }
  }
}
