/*
 * Provides TronRpcClient instances built from a TronAddress and a TronTransaction, each fetched
 * from its own provider when get is called. create stores the two providers without resolving
 * them, and newInstance invokes the TronRpcClient constructor with the resolved pair.
 */
package com.welbetra.wallet.blockchain.tron;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronRpcClient_Factory implements Factory {
  private final Provider<TronAddress> tronAddressProvider;

  private final Provider<TronTransaction> tronTransactionProvider;

  public TronRpcClient_Factory(Provider<TronAddress> tronAddressProvider,
      Provider<TronTransaction> tronTransactionProvider) {
    this.tronAddressProvider = tronAddressProvider;
    this.tronTransactionProvider = tronTransactionProvider;
  }

  @Override
  public TronRpcClient get() {
    // The address provider is queried before the transaction provider.
    return newInstance(tronAddressProvider.get(), tronTransactionProvider.get());
  }

  public static TronRpcClient_Factory create(Provider<TronAddress> tronAddressProvider,
      Provider<TronTransaction> tronTransactionProvider) {
    return new TronRpcClient_Factory(tronAddressProvider, tronTransactionProvider);
  }

  public static TronRpcClient newInstance(TronAddress tronAddress,
      TronTransaction tronTransaction) {
    return new TronRpcClient(tronAddress, tronTransaction);
  }
}
