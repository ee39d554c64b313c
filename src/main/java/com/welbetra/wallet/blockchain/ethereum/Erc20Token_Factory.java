/*
 * Supplies Erc20Token objects. Its first dependency is an EthRpcClient, not the EthereumRpcClient
 * that Erc20Contract_Factory takes; the second is an EthereumSigner. Both providers are queried on
 * each get().
 */
package com.welbetra.wallet.blockchain.ethereum;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Erc20Token_Factory implements Factory {
  private final Provider<EthRpcClient> rpcClientProvider;

  private final Provider<EthereumSigner> signerProvider;

  public Erc20Token_Factory(Provider<EthRpcClient> rpcClientProvider,
      Provider<EthereumSigner> signerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.signerProvider = signerProvider;
  }

  @Override
  public Erc20Token get() {
    // Every call returns a new Erc20Token, because newInstance always uses new.
    return newInstance(rpcClientProvider.get(), signerProvider.get());
  }

  public static Erc20Token_Factory create(Provider<EthRpcClient> rpcClientProvider,
      Provider<EthereumSigner> signerProvider) {
    return new Erc20Token_Factory(rpcClientProvider, signerProvider);
  }

  public static Erc20Token newInstance(EthRpcClient rpcClient, EthereumSigner signer) {
    return new Erc20Token(rpcClient, signer);
  }
}
