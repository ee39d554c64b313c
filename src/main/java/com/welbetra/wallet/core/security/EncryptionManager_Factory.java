/*
 * Dagger factory for EncryptionManager, which needs both an Android Context and a KeystoreManager.
 * Both providers are stored at construction and queried only when get() runs, then handed to the
 * constructor through newInstance.
 */
package com.welbetra.wallet.core.security;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EncryptionManager_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<KeystoreManager> keystoreManagerProvider;

  public EncryptionManager_Factory(Provider<Context> contextProvider,
      Provider<KeystoreManager> keystoreManagerProvider) {
    this.contextProvider = contextProvider;
    this.keystoreManagerProvider = keystoreManagerProvider;
  }

  @Override
  public EncryptionManager get() {
    // Both providers are asked again on each call, so whether results share a KeystoreManager
    // depends on how that provider is scoped.
    return newInstance(contextProvider.get(), keystoreManagerProvider.get());
  }

  public static EncryptionManager_Factory create(Provider<Context> contextProvider,
      Provider<KeystoreManager> keystoreManagerProvider) {
    return new EncryptionManager_Factory(contextProvider, keystoreManagerProvider);
  }

  public static EncryptionManager newInstance(Context context, KeystoreManager keystoreManager) {
    return new EncryptionManager(context, keystoreManager);
  }
}
