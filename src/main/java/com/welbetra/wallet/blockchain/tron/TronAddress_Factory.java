/*
 * Creates TronAddress objects from four crypto providers: SHA256, Keccak256, Secp256k1 and Base58.
 * create only stores the providers and resolves nothing. get resolves each provider once per call,
 * in that order, and newInstance hands the results to the TronAddress constructor.
 */
package com.welbetra.wallet.blockchain.tron;

import com.welbetra.wallet.core.crypto.Base58;
import com.welbetra.wallet.core.crypto.Keccak256;
import com.welbetra.wallet.core.crypto.SHA256;
import com.welbetra.wallet.core.crypto.Secp256k1;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TronAddress_Factory implements Factory {
  private final Provider<SHA256> sha256Provider;

  private final Provider<Keccak256> keccak256Provider;

  private final Provider<Secp256k1> secp256k1Provider;

  private final Provider<Base58> base58Provider;

  public TronAddress_Factory(Provider<SHA256> sha256Provider, Provider<Keccak256> keccak256Provider,
      Provider<Secp256k1> secp256k1Provider, Provider<Base58> base58Provider) {
    this.sha256Provider = sha256Provider;
    this.keccak256Provider = keccak256Provider;
    this.secp256k1Provider = secp256k1Provider;
    this.base58Provider = base58Provider;
  }

  @Override
  public TronAddress get() {
    return newInstance(sha256Provider.get(), keccak256Provider.get(), secp256k1Provider.get(), base58Provider.get());
  }

  public static TronAddress_Factory create(Provider<SHA256> sha256Provider,
      Provider<Keccak256> keccak256Provider, Provider<Secp256k1> secp256k1Provider,
      Provider<Base58> base58Provider) {
    return new TronAddress_Factory(sha256Provider, keccak256Provider, secp256k1Provider, base58Provider);
  }

  /**
   * Takes the four crypto helpers in the same order as the providers, so code outside the
   * injection graph can build a TronAddress from instances it chooses itself.
   */
  public static TronAddress newInstance(SHA256 sha256, Keccak256 keccak256, Secp256k1 secp256k1,
      Base58 base58) {
    return new TronAddress(sha256, keccak256, secp256k1, base58);
  }
}
