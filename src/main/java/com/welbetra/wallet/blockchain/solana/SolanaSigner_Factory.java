/*
 * Creates SolanaSigner objects, which need no injected dependencies. create() always returns one
 * shared factory, and every get() makes a new signer.
 */
package com.welbetra.wallet.blockchain.solana;

import dagger.internal.Factory;

public final class SolanaSigner_Factory implements Factory {
  @Override
  public SolanaSigner get() {
    return newInstance();
  }

  public static SolanaSigner_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SolanaSigner newInstance() {
    return new SolanaSigner();
  }

  public static final class InstanceHolder {
    /**
     * Made once, when InstanceHolder is first initialized.
     */
    private static final SolanaSigner_Factory INSTANCE = new SolanaSigner_Factory();

    private InstanceHolder() {}

    public static SolanaSigner_Factory getInstance() {
      return INSTANCE;
    }
  }
}
