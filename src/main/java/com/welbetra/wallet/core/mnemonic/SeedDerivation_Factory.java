/*
 * Supplies SeedDerivation objects for Dagger by reading a SHA256 from the stored provider on every
 * get() and passing it to the constructor. The same static newInstance path serves code that
 * already holds a SHA256.
 */
package com.welbetra.wallet.core.mnemonic;

import com.welbetra.wallet.core.crypto.SHA256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SeedDerivation_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  public SeedDerivation_Factory(Provider<SHA256> sha256Provider) {
    this.sha256Provider = sha256Provider;
  }

  @Override
  public SeedDerivation get() {
    return newInstance(sha256Provider.get());
  }

  public static SeedDerivation_Factory create(Provider<SHA256> sha256Provider) {
    return new SeedDerivation_Factory(sha256Provider);
  }

  public static SeedDerivation newInstance(SHA256 sha256) {
    return new SeedDerivation(sha256);
  }
}
