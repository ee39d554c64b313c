/*
 * Creates TronTransaction objects from a SHA256 provider and a TronAddress provider. Nothing is
 * resolved until get runs, and it pulls one value from each provider, SHA256 first. newInstance
 * forwards both values to the TronTransaction constructor and can also be called directly without
 * providers.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.SHA256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronTransaction_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  private final Provider<TronAddress> tronAddressProvider;

  public TronTransaction_Factory(Provider<SHA256> sha256Provider,
      Provider<TronAddress> tronAddressProvider) {
    this.sha256Provider = sha256Provider;
    this.tronAddressProvider = tronAddressProvider;
  }

  @Override
  public TronTransaction get() {
    return newInstance(sha256Provider.get(), tronAddressProvider.get());
  }

  public static TronTransaction_Factory create(Provider<SHA256> sha256Provider,
      Provider<TronAddress> tronAddressProvider) {
    return new TronTransaction_Factory(sha256Provider, tronAddressProvider);
  }

  public static TronTransaction newInstance(SHA256 sha256, TronAddress tronAddress) {
    return new TronTransaction(sha256, tronAddress);
  }
}
