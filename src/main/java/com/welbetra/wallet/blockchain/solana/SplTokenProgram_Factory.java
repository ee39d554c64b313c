/*
 * Builds SplTokenProgram objects wired to a SolanaRpcClient from a provider. create() wraps the
 * provider in a new factory; get() resolves the client and forwards it to newInstance.
 */
package com.welbetra.wallet.blockchain.solana;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SplTokenProgram_Factory implements Factory {
  private final Provider<SolanaRpcClient> rpcClientProvider;

  public SplTokenProgram_Factory(Provider<SolanaRpcClient> rpcClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public SplTokenProgram get() {
    // Each call returns a new SplTokenProgram; only the client may be shared, depending on its
    // binding.
    return newInstance(rpcClientProvider.get());
  }

  public static SplTokenProgram_Factory create(Provider<SolanaRpcClient> rpcClientProvider) {
    return new SplTokenProgram_Factory(rpcClientProvider);
  }

  public static SplTokenProgram newInstance(SolanaRpcClient rpcClient) {
    return new SplTokenProgram(rpcClient);
  }
}
