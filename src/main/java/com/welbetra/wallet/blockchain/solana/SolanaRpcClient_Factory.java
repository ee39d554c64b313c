/*
 * Supplies SolanaRpcClient objects with no dependencies. create() always returns the single
 * factory from InstanceHolder, and each get() builds a fresh client.
 */
package com.welbetra.wallet.blockchain.solana;

import dagger.internal.Factory;

public final class SolanaRpcClient_Factory implements Factory {
  @Override
  public SolanaRpcClient get() {
    return newInstance();
  }

  public static SolanaRpcClient_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SolanaRpcClient newInstance() {
    return new SolanaRpcClient();
  }

  public static final class InstanceHolder {
    /**
     * Created once, on the JVM's first use of InstanceHolder.
     */
    private static final SolanaRpcClient_Factory INSTANCE = new SolanaRpcClient_Factory();

    private InstanceHolder() {}

    public static SolanaRpcClient_Factory getInstance() {
      return INSTANCE;
    }
  }
}
