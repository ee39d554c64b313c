/*
 * Supplies SplToken objects that take a single SolanaRpcClient, the same dependency
 * SplTokenProgram_Factory uses. get() resolves the provider and calls the constructor through
 * newInstance.
 */
package com.welbetra.wallet.blockchain.solana;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SplToken_Factory implements Factory {
  private final Provider<SolanaRpcClient> rpcClientProvider;

  public SplToken_Factory(Provider<SolanaRpcClient> rpcClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public SplToken get() {
    // The provider is asked again on every call, and a new SplToken is always returned.
    return newInstance(rpcClientProvider.get());
  }

  public static SplToken_Factory create(Provider<SolanaRpcClient> rpcClientProvider) {
    return new SplToken_Factory(rpcClientProvider);
  }

  public static SplToken newInstance(SolanaRpcClient rpcClient) {
    return new SplToken(rpcClient);
  }
}
