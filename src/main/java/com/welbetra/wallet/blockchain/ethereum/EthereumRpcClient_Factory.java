/*
 * Creates EthereumRpcClient objects with no dependencies. create() always returns the single
 * factory held by InstanceHolder, and every get() builds a fresh client.
 */
package com.welbetra.wallet.blockchain.ethereum;

import dagger.internal.Factory;

public final class EthereumRpcClient_Factory implements Factory {
  @Override
  public EthereumRpcClient get() {
    return newInstance();
  }

  public static EthereumRpcClient_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static EthereumRpcClient newInstance() {
    return new EthereumRpcClient();
  }

  public static final class InstanceHolder {
    /**
     * Built once, when the JVM first initializes InstanceHolder.
     */
    private static final EthereumRpcClient_Factory INSTANCE = new EthereumRpcClient_Factory();

    private InstanceHolder() {}

    public static EthereumRpcClient_Factory getInstance() {
      return INSTANCE;
    }
  }
}
