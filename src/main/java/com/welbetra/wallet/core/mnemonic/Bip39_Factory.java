/*
 * Dagger factory that creates Bip39 objects, each built around a SHA256 taken from the injected
 * provider when get() runs. create() and the public constructor both just store that provider.
 */
package com.welbetra.wallet.core.mnemonic;

import com.welbetra.wallet.core.crypto.SHA256;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Bip39_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  public Bip39_Factory(Provider<SHA256> sha256Provider) {
    this.sha256Provider = sha256Provider;
  }

  @Override
  public Bip39 get() {
    return newInstance(sha256Provider.get());
  }

  public static Bip39_Factory create(Provider<SHA256> sha256Provider) {
    return new Bip39_Factory(sha256Provider);
  }

  public static Bip39 newInstance(SHA256 sha256) {
    return new Bip39(sha256);
  }
}
