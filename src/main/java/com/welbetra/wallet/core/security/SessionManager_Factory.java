/*
 * Builds a SessionManager from an Android Context for Dagger. create() wraps the Context provider,
 * and each get() reads it and calls the constructor through the static newInstance, which also
 * works without injection.
 */
package com.welbetra.wallet.core.security;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionManager_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public SessionManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    return newInstance(contextProvider.get());
  }

  public static SessionManager_Factory create(Provider<Context> contextProvider) {
    return new SessionManager_Factory(contextProvider);
  }

  public static SessionManager newInstance(Context context) {
    return new SessionManager(context);
  }
}
