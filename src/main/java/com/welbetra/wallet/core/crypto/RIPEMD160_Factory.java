/*
 * Dagger factory producing RIPEMD160 instances that depend on a SHA256. The SHA256 provider is
 * kept in a field and read once per get() call, after which newInstance constructs the result.
 */
package com.welbetra.wallet.core.crypto;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RIPEMD160_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  public RIPEMD160_Factory(Provider<SHA256> sha256Provider) {
    this.sha256Provider = sha256Provider;
  }

  @Override
  public RIPEMD160 get() {
    return newInstance(sha256Provider.get());
  }

  public static RIPEMD160_Factory create(Provider<SHA256> sha256Provider) {
    return new RIPEMD160_Factory(sha256Provider);
  }

  public static RIPEMD160 newInstance(SHA256 sha256) {
    return new RIPEMD160(sha256);
  }
}
