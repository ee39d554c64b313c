/*
 * Creates SolanaNetworkConfig objects, which take no dependencies. create() always returns the
 * single factory held by InstanceHolder, and every get() makes a new config.
 */
package com.welbetra.wallet.blockchain.solana;

import dagger.internal.Factory;

public final class SolanaNetworkConfig_Factory implements Factory {
  @Override
  public SolanaNetworkConfig get() {
    return newInstance();
  }

  public static SolanaNetworkConfig_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SolanaNetworkConfig newInstance() {
    return new SolanaNetworkConfig();
  }

  public static final class InstanceHolder {
    /**
     * Created once, when the JVM first initializes InstanceHolder.
     */
    private static final SolanaNetworkConfig_Factory INSTANCE = new SolanaNetworkConfig_Factory();

    private InstanceHolder() {}

    public static SolanaNetworkConfig_Factory getInstance() {
      return INSTANCE;
    }
  }
}
