/*
 * Each get call builds a new singleton component whose application context module wraps the owning
 * application; nothing is cached here, so keeping a single shared component is up to the caller.
 */
package com.welbetra.wallet;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Supplies the singleton component, built on the application's context.
 */
class Hilt_WalletApplication$1 implements ComponentSupplier {
  public Hilt_WalletApplication$1(HiltWalletApplication owner) {
    this.owner = owner;
  }

  final HiltWalletApplication owner;

  @Override
  public Object get() {
    return new SingletonCImpl(
        new ApplicationContextModule(owner));
  }
}
