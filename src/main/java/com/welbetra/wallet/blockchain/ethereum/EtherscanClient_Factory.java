/*
 * Creates EtherscanClient objects with no dependencies. create() always yields the single factory
 * kept in InstanceHolder, and every get() builds a new client.
 */
package com.welbetra.wallet.blockchain.ethereum;

import dagger.internal.Factory;

public final class EtherscanClient_Factory implements Factory {
  @Override
  public EtherscanClient get() {
    return newInstance();
  }

  public static EtherscanClient_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static EtherscanClient newInstance() {
    return new EtherscanClient();
  }

  public static final class InstanceHolder {
    /**
     * The JVM sets this up once, on the first use of InstanceHolder.
     */
    private static final EtherscanClient_Factory INSTANCE = new EtherscanClient_Factory();

    private InstanceHolder() {}

    public static EtherscanClient_Factory getInstance() {
      return INSTANCE;
    }
  }
}
