/*
 * Creates EthRpcClient objects, which need no dependencies. create() always hands back the one
 * factory kept by InstanceHolder, and each get() on it builds a new client.
 */
package com.welbetra.wallet.blockchain.ethereum;

import dagger.internal.Factory;

public final class EthRpcClient_Factory implements Factory {
  @Override
  public EthRpcClient get() {
    return newInstance();
  }

  public static EthRpcClient_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static EthRpcClient newInstance() {
    return new EthRpcClient();
  }

  public static final class InstanceHolder {
    /**
     * The JVM initializes this once, the first time InstanceHolder is used.
     */
    private static final EthRpcClient_Factory INSTANCE = new EthRpcClient_Factory();

    private InstanceHolder() {}

    public static EthRpcClient_Factory getInstance() {
      return INSTANCE;
    }
  }
}
