/*
 * Dagger factory for MnemonicValidator, whose only dependency is a Bip39. The Bip39 provider is
 * not called until get(), which then builds the validator from that instance through newInstance.
 */
package com.welbetra.wallet.core.mnemonic;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MnemonicValidator_Factory implements Factory {
  private final Provider<Bip39> bip39Provider;

  public MnemonicValidator_Factory(Provider<Bip39> bip39Provider) {
    this.bip39Provider = bip39Provider;
  }

  @Override
  public MnemonicValidator get() {
    return newInstance(bip39Provider.get());
  }

  public static MnemonicValidator_Factory create(Provider<Bip39> bip39Provider) {
    return new MnemonicValidator_Factory(bip39Provider);
  }

  public static MnemonicValidator newInstance(Bip39 bip39) {
    return new MnemonicValidator(bip39);
  }
}
