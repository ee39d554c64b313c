/*
 * Supplies Trc20Contract instances from three stored providers that are resolved only on demand.
 * create wraps the providers in a factory. get pulls one RPC client, one TronAddress and one
 * Keccak256 from them, and newInstance passes those to the Trc20Contract constructor in that same
 * order.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.Keccak256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Trc20Contract_Factory implements Factory {
  private final Provider<TronRpcClient> rpcClientProvider;

  private final Provider<TronAddress> tronAddressProvider;

  private final Provider<Keccak256> keccak256Provider;

  public Trc20Contract_Factory(Provider<TronRpcClient> rpcClientProvider,
      Provider<TronAddress> tronAddressProvider, Provider<Keccak256> keccak256Provider) {
    this.rpcClientProvider = rpcClientProvider;
    this.tronAddressProvider = tronAddressProvider;
    this.keccak256Provider = keccak256Provider;
  }

  @Override
  public Trc20Contract get() {
    // Providers are asked left to right, so the RPC client is resolved before the address and the
    // hasher.
    return newInstance(rpcClientProvider.get(), tronAddressProvider.get(), keccak256Provider.get());
  }

  public static Trc20Contract_Factory create(Provider<TronRpcClient> rpcClientProvider,
      Provider<TronAddress> tronAddressProvider, Provider<Keccak256> keccak256Provider) {
    return new Trc20Contract_Factory(rpcClientProvider, tronAddressProvider, keccak256Provider);
  }

  public static Trc20Contract newInstance(TronRpcClient rpcClient, TronAddress tronAddress,
      Keccak256 keccak256) {
    return new Trc20Contract(rpcClient, tronAddress, keccak256);
  }
}
