/*
 * Produces Trc20Token instances from four providers: an RPC client, a TronAddress, a TronSigner
 * and a Keccak256 hasher. create only stores the providers, and nothing is resolved until get is
 * called. get then fetches one value from each provider and passes them through newInstance to the
 * Trc20Token constructor. newInstance can also be called directly with ready-made objects, without
 * any providers.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.Keccak256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Trc20Token_Factory implements Factory {
  private final Provider<TronRpcClient> tronRpcClientProvider;

  private final Provider<TronAddress> tronAddressProvider;

  private final Provider<TronSigner> tronSignerProvider;

  private final Provider<Keccak256> keccak256Provider;

  public Trc20Token_Factory(Provider<TronRpcClient> tronRpcClientProvider,
      Provider<TronAddress> tronAddressProvider, Provider<TronSigner> tronSignerProvider,
      Provider<Keccak256> keccak256Provider) {
    this.tronRpcClientProvider = tronRpcClientProvider;
    this.tronAddressProvider = tronAddressProvider;
    this.tronSignerProvider = tronSignerProvider;
    this.keccak256Provider = keccak256Provider;
  }

  @Override
  public Trc20Token get() {
    // Every get call queries all four providers again and constructs a new Trc20Token with the
    // results.
    return newInstance(tronRpcClientProvider.get(), tronAddressProvider.get(), tronSignerProvider.get(), keccak256Provider.get());
  }

  public static Trc20Token_Factory create(Provider<TronRpcClient> tronRpcClientProvider,
      Provider<TronAddress> tronAddressProvider, Provider<TronSigner> tronSignerProvider,
      Provider<Keccak256> keccak256Provider) {
    return new Trc20Token_Factory(tronRpcClientProvider, tronAddressProvider, tronSignerProvider, keccak256Provider);
  }

  public static Trc20Token newInstance(TronRpcClient tronRpcClient, TronAddress tronAddress,
      TronSigner tronSigner, Keccak256 keccak256) {
    return new Trc20Token(tronRpcClient, tronAddress, tronSigner, keccak256);
  }
}
