/*
 * Builds EthereumSigner objects from two crypto pieces, a Secp256k1 implementation and a Keccak256
 * hasher, each coming from its own provider. create() wraps the providers in a new factory; get()
 * resolves both and constructs the signer through newInstance.
 */
package com.welbetra.wallet.blockchain.ethereum;

import com.welbetra.wallet.core.crypto.Keccak256;
import com.welbetra.wallet.core.crypto.Secp256k1;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EthereumSigner_Factory implements Factory {
  private final Provider<Secp256k1> secp256k1Provider;

  private final Provider<Keccak256> keccak256Provider;

  public EthereumSigner_Factory(Provider<Secp256k1> secp256k1Provider,
      Provider<Keccak256> keccak256Provider) {
    this.secp256k1Provider = secp256k1Provider;
    this.keccak256Provider = keccak256Provider;
  }

  @Override
  public EthereumSigner get() {
    // The curve is resolved before the hasher, matching the constructor's parameter order.
    return newInstance(secp256k1Provider.get(), keccak256Provider.get());
  }

  public static EthereumSigner_Factory create(Provider<Secp256k1> secp256k1Provider,
      Provider<Keccak256> keccak256Provider) {
    return new EthereumSigner_Factory(secp256k1Provider, keccak256Provider);
  }

  public static EthereumSigner newInstance(Secp256k1 secp256k1, Keccak256 keccak256) {
    return new EthereumSigner(secp256k1, keccak256);
  }
}
