/*
 * Assembles a TronAdapter from six collaborators: TronRpcClient, TronscanClient, TronAddress,
 * TronSigner, Trc20Token and EnergyBandwidth. The factory keeps one provider per collaborator and
 * resolves none of them until get runs. get then fetches all six and newInstance forwards them by
 * position to the TronAdapter constructor. The constructor, create, get and newInstance all share
 * this one parameter order.
 */
package com.welbetra.wallet.blockchain.tron;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronAdapter_Factory implements Factory {
  private final Provider<TronRpcClient> rpcClientProvider;

  private final Provider<TronscanClient> tronscanClientProvider;

  private final Provider<TronAddress> tronAddressProvider;

  private final Provider<TronSigner> tronSignerProvider;

  private final Provider<Trc20Token> trc20TokenProvider;

  private final Provider<EnergyBandwidth> energyBandwidthProvider;

  /**
   * All six parameter types differ, so passing providers in the wrong order fails to compile
   * rather than wiring the adapter incorrectly.
   */
  public TronAdapter_Factory(Provider<TronRpcClient> rpcClientProvider,
      Provider<TronscanClient> tronscanClientProvider, Provider<TronAddress> tronAddressProvider,
      Provider<TronSigner> tronSignerProvider, Provider<Trc20Token> trc20TokenProvider,
      Provider<EnergyBandwidth> energyBandwidthProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.tronscanClientProvider = tronscanClientProvider;
    this.tronAddressProvider = tronAddressProvider;
    this.tronSignerProvider = tronSignerProvider;
    this.trc20TokenProvider = trc20TokenProvider;
    this.energyBandwidthProvider = energyBandwidthProvider;
  }

  @Override
  public TronAdapter get() {
    // Resolution follows the argument list, from the RPC client first to the EnergyBandwidth
    // provider last, and each call builds a new TronAdapter.
    return newInstance(rpcClientProvider.get(), tronscanClientProvider.get(), tronAddressProvider.get(), tronSignerProvider.get(), trc20TokenProvider.get(), energyBandwidthProvider.get());
  }

  public static TronAdapter_Factory create(Provider<TronRpcClient> rpcClientProvider,
      Provider<TronscanClient> tronscanClientProvider, Provider<TronAddress> tronAddressProvider,
      Provider<TronSigner> tronSignerProvider, Provider<Trc20Token> trc20TokenProvider,
      Provider<EnergyBandwidth> energyBandwidthProvider) {
    return new TronAdapter_Factory(rpcClientProvider, tronscanClientProvider, tronAddressProvider, tronSignerProvider, trc20TokenProvider, energyBandwidthProvider);
  }

  public static TronAdapter newInstance(TronRpcClient rpcClient, TronscanClient tronscanClient,
      TronAddress tronAddress, TronSigner tronSigner, Trc20Token trc20Token,
      EnergyBandwidth energyBandwidth) {
    return new TronAdapter(rpcClient, tronscanClient, tronAddress, tronSigner, trc20Token, energyBandwidth);
  }
}
