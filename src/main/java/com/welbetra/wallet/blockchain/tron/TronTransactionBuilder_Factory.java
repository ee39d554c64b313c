/*
 * Supplies TronTransactionBuilder instances, each built from a SHA256 helper, a TronAddress and a
 * TronRpcClient. The factory holds one provider for each and resolves them in that order inside
 * get. newInstance then calls the TronTransactionBuilder constructor with the same argument order.
 * Calling create and calling the public constructor give the same result.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.SHA256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronTransactionBuilder_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  private final Provider<TronAddress> tronAddressProvider;

  private final Provider<TronRpcClient> rpcClientProvider;

  public TronTransactionBuilder_Factory(Provider<SHA256> sha256Provider,
      Provider<TronAddress> tronAddressProvider, Provider<TronRpcClient> rpcClientProvider) {
    this.sha256Provider = sha256Provider;
    this.tronAddressProvider = tronAddressProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public TronTransactionBuilder get() {
    // Every get call yields a newly constructed builder.
    return newInstance(sha256Provider.get(), tronAddressProvider.get(), rpcClientProvider.get());
  }

  public static TronTransactionBuilder_Factory create(Provider<SHA256> sha256Provider,
      Provider<TronAddress> tronAddressProvider, Provider<TronRpcClient> rpcClientProvider) {
    return new TronTransactionBuilder_Factory(sha256Provider, tronAddressProvider, rpcClientProvider);
  }

  public static TronTransactionBuilder newInstance(SHA256 sha256, TronAddress tronAddress,
      TronRpcClient rpcClient) {
    return new TronTransactionBuilder(sha256, tronAddress, rpcClient);
  }
}
