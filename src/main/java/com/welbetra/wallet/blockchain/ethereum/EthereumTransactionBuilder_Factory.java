/*
 * Supplies EthereumTransactionBuilder objects, each wired to an EthereumRpcClient and an
 * EthereumSigner taken from providers. Erc20Contract_Factory and EthereumAdapter_Factory take the
 * same two types. Scoping of those bindings therefore decides whether the objects share a client
 * or signer.
 */
package com.welbetra.wallet.blockchain.ethereum;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EthereumTransactionBuilder_Factory implements Factory {
  private final Provider<EthereumRpcClient> rpcClientProvider;

  private final Provider<EthereumSigner> signerProvider;

  public EthereumTransactionBuilder_Factory(Provider<EthereumRpcClient> rpcClientProvider,
      Provider<EthereumSigner> signerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.signerProvider = signerProvider;
  }

  @Override
  public EthereumTransactionBuilder get() {
    // Each call creates a new builder; only the injected dependencies can be reused.
    return newInstance(rpcClientProvider.get(), signerProvider.get());
  }

  public static EthereumTransactionBuilder_Factory create(
      Provider<EthereumRpcClient> rpcClientProvider, Provider<EthereumSigner> signerProvider) {
    return new EthereumTransactionBuilder_Factory(rpcClientProvider, signerProvider);
  }

  public static EthereumTransactionBuilder newInstance(EthereumRpcClient rpcClient,
      EthereumSigner signer) {
    return new EthereumTransactionBuilder(rpcClient, signer);
  }
}
