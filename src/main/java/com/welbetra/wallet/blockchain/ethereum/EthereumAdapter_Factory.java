/*
 * Creates EthereumAdapter objects from three collaborators: an EthereumRpcClient, an
 * EtherscanClient and an EthereumSigner. create() stores the providers in a new factory. Each
 * get() asks all three providers again and forwards their values through newInstance.
 */
package com.welbetra.wallet.blockchain.ethereum;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EthereumAdapter_Factory implements Factory {
  private final Provider<EthereumRpcClient> rpcClientProvider;

  private final Provider<EtherscanClient> etherscanClientProvider;

  private final Provider<EthereumSigner> signerProvider;

  public EthereumAdapter_Factory(Provider<EthereumRpcClient> rpcClientProvider,
      Provider<EtherscanClient> etherscanClientProvider, Provider<EthereumSigner> signerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.etherscanClientProvider = etherscanClientProvider;
    this.signerProvider = signerProvider;
  }

  @Override
  public EthereumAdapter get() {
    // Arguments follow the constructor's order: RPC client, explorer client, signer. newInstance
    // can also be called directly when the caller already holds the objects.
    return newInstance(rpcClientProvider.get(), etherscanClientProvider.get(), signerProvider.get());
  }

  public static EthereumAdapter_Factory create(Provider<EthereumRpcClient> rpcClientProvider,
      Provider<EtherscanClient> etherscanClientProvider, Provider<EthereumSigner> signerProvider) {
    return new EthereumAdapter_Factory(rpcClientProvider, etherscanClientProvider, signerProvider);
  }

  public static EthereumAdapter newInstance(EthereumRpcClient rpcClient,
      EtherscanClient etherscanClient, EthereumSigner signer) {
    return new EthereumAdapter(rpcClient, etherscanClient, signer);
  }
}
