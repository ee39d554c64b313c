/*
 * Builds TronSigner objects from a Secp256k1 provider and a SHA256 provider, while create merely
 * wraps the two providers in a new factory. get resolves the curve helper first and the hash
 * helper second. newInstance then passes them in that order to the TronSigner constructor.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.SHA256;
import com.welbetra.wallet.core.crypto.Secp256k1;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronSigner_Factory implements Factory {
  private final Provider<Secp256k1> secp256k1Provider;

  private final Provider<SHA256> sha256Provider;

  public TronSigner_Factory(Provider<Secp256k1> secp256k1Provider,
      Provider<SHA256> sha256Provider) {
    this.secp256k1Provider = secp256k1Provider;
    this.sha256Provider = sha256Provider;
  }

  @Override
  public TronSigner get() {
    return newInstance(secp256k1Provider.get(), sha256Provider.get());
  }

  public static TronSigner_Factory create(Provider<Secp256k1> secp256k1Provider,
      Provider<SHA256> sha256Provider) {
    return new TronSigner_Factory(secp256k1Provider, sha256Provider);
  }

  public static TronSigner newInstance(Secp256k1 secp256k1, SHA256 sha256) {
    return new TronSigner(secp256k1, sha256);
  }
}
