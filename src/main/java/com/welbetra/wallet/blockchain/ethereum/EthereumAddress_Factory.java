/*
 * Produces EthereumAddress objects that depend on a Keccak256 hasher. get() resolves the hasher
 * from the stored provider and hands it to newInstance.
 */
package com.welbetra.wallet.blockchain.ethereum;

import com.welbetra.wallet.core.crypto.Keccak256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EthereumAddress_Factory implements Factory {
  private final Provider<Keccak256> keccak256Provider;

  public EthereumAddress_Factory(Provider<Keccak256> keccak256Provider) {
    this.keccak256Provider = keccak256Provider;
  }

  @Override
  public EthereumAddress get() {
    // The hasher is fetched again on every call and is not kept here.
    return newInstance(keccak256Provider.get());
  }

  public static EthereumAddress_Factory create(Provider<Keccak256> keccak256Provider) {
    return new EthereumAddress_Factory(keccak256Provider);
  }

  public static EthereumAddress newInstance(Keccak256 keccak256) {
    return new EthereumAddress(keccak256);
  }
}
