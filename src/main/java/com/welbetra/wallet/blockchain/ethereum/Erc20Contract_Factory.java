/*
 * Builds Erc20Contract objects for Dagger. get() asks each stored provider for its value on every
 * call, then passes the EthereumRpcClient and EthereumSigner to newInstance, which calls the
 * constructor directly.
 */
package com.welbetra.wallet.blockchain.ethereum;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Erc20Contract_Factory implements Factory {
  private final Provider<EthereumRpcClient> rpcClientProvider;

  private final Provider<EthereumSigner> signerProvider;

  public Erc20Contract_Factory(Provider<EthereumRpcClient> rpcClientProvider,
      Provider<EthereumSigner> signerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.signerProvider = signerProvider;
  }

  @Override
  public Erc20Contract get() {
    // The client is resolved before the signer, matching the constructor's parameter order; the
    // providers' scoping decides whether calls share them.
    return newInstance(rpcClientProvider.get(), signerProvider.get());
  }

  public static Erc20Contract_Factory create(Provider<EthereumRpcClient> rpcClientProvider,
      Provider<EthereumSigner> signerProvider) {
    return new Erc20Contract_Factory(rpcClientProvider, signerProvider);
  }

  public static Erc20Contract newInstance(EthereumRpcClient rpcClient, EthereumSigner signer) {
    return new Erc20Contract(rpcClient, signer);
  }
}
