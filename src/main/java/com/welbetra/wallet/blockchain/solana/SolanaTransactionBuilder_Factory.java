/*
 * Produces SolanaTransactionBuilder objects that depend only on a SolanaRpcClient. create() stores
 * the provider in a new factory, and get() resolves the client and passes it to newInstance.
 */
package com.welbetra.wallet.blockchain.solana;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SolanaTransactionBuilder_Factory implements Factory {
  private final Provider<SolanaRpcClient> rpcClientProvider;

  public SolanaTransactionBuilder_Factory(Provider<SolanaRpcClient> rpcClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public SolanaTransactionBuilder get() {
    // The client is requested on every call; whether builders share one depends on how
    // SolanaRpcClient is bound.
    return newInstance(rpcClientProvider.get());
  }

  public static SolanaTransactionBuilder_Factory create(
      Provider<SolanaRpcClient> rpcClientProvider) {
    return new SolanaTransactionBuilder_Factory(rpcClientProvider);
  }

  public static SolanaTransactionBuilder newInstance(SolanaRpcClient rpcClient) {
    return new SolanaTransactionBuilder(rpcClient);
  }
}
