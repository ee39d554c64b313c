/*
 * Builds SolanaAdapter objects from a SolanaRpcClient and a SolscanClient, each obtained through a
 * provider. create() stores the providers, and every get() asks both again before calling the
 * constructor through newInstance.
 */
package com.welbetra.wallet.blockchain.solana;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SolanaAdapter_Factory implements Factory {
  private final Provider<SolanaRpcClient> rpcClientProvider;

  private final Provider<SolscanClient> solscanClientProvider;

  public SolanaAdapter_Factory(Provider<SolanaRpcClient> rpcClientProvider,
      Provider<SolscanClient> solscanClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.solscanClientProvider = solscanClientProvider;
  }

  @Override
  public SolanaAdapter get() {
    // The RPC client comes before the Solscan client, matching the order newInstance and the
    // constructor expect.
    return newInstance(rpcClientProvider.get(), solscanClientProvider.get());
  }

  public static SolanaAdapter_Factory create(Provider<SolanaRpcClient> rpcClientProvider,
      Provider<SolscanClient> solscanClientProvider) {
    return new SolanaAdapter_Factory(rpcClientProvider, solscanClientProvider);
  }

  public static SolanaAdapter newInstance(SolanaRpcClient rpcClient, SolscanClient solscanClient) {
    return new SolanaAdapter(rpcClient, solscanClient);
  }
}
