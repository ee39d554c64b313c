/*
 * Dagger factory that builds a Base58 around a SHA256. Each get() asks the stored provider for a
 * SHA256 and passes it to newInstance, which just calls the Base58 constructor.
 */
package com.welbetra.wallet.core.crypto;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Base58_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  public Base58_Factory(Provider<SHA256> sha256Provider) {
    this.sha256Provider = sha256Provider;
  }

  @Override
  public Base58 get() {
    return newInstance(sha256Provider.get());
  }

  public static Base58_Factory create(Provider<SHA256> sha256Provider) {
    return new Base58_Factory(sha256Provider);
  }

  public static Base58 newInstance(SHA256 sha256) {
    return new Base58(sha256);
  }
}
