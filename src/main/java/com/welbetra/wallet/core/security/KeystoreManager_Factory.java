/*
 * Dagger factory for KeystoreManager, whose constructor takes nothing. create() returns the single
 * factory held by InstanceHolder, created the first time that class is used, and each get() makes
 * a new KeystoreManager.
 */
package com.welbetra.wallet.core.security;

import dagger.internal.Factory;

public final class KeystoreManager_Factory implements Factory {
  @Override
  public KeystoreManager get() {
    return newInstance();
  }

  public static KeystoreManager_Factory create() {
    return InstanceHolder.instance();
  }

  public static KeystoreManager newInstance() {
    return new KeystoreManager();
  }

  public static final class InstanceHolder {
    private static final KeystoreManager_Factory INSTANCE = new KeystoreManager_Factory();

    private InstanceHolder() {}

    public static KeystoreManager_Factory instance() {
      return INSTANCE;
    }
  }
}
