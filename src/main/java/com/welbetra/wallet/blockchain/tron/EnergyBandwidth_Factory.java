/*
 * Builds EnergyBandwidth objects for dependency injection from a single TronRpcClient provider:
 * get asks the provider for a client on every call and hands it to newInstance, which constructs a
 * new EnergyBandwidth around it.
 */
package com.welbetra.wallet.blockchain.tron;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EnergyBandwidth_Factory implements Factory {
  private final Provider<TronRpcClient> tronRpcClientProvider;

  public EnergyBandwidth_Factory(Provider<TronRpcClient> tronRpcClientProvider) {
    this.tronRpcClientProvider = tronRpcClientProvider;
  }

  @Override
  public EnergyBandwidth get() {
    return newInstance(tronRpcClientProvider.get());
  }

  public static EnergyBandwidth_Factory create(Provider<TronRpcClient> tronRpcClientProvider) {
    return new EnergyBandwidth_Factory(tronRpcClientProvider);
  }

  public static EnergyBandwidth newInstance(TronRpcClient tronRpcClient) {
    return new EnergyBandwidth(tronRpcClient);
  }
}
