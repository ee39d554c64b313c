/*
 * Dagger factory that defers building a BiometricManager until get(), pulling the Android Context
 * from its provider at that point. newInstance lets callers build one directly from a Context they
 * already have.
 */
package com.welbetra.wallet.core.security;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BiometricManager_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public BiometricManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BiometricManager get() {
    return newInstance(contextProvider.get());
  }

  public static BiometricManager_Factory create(Provider<Context> contextProvider) {
    return new BiometricManager_Factory(contextProvider);
  }

  public static BiometricManager newInstance(Context context) {
    return new BiometricManager(context);
  }
}
