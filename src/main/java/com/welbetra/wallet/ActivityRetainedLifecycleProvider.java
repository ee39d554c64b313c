/*
 * Acts as a raw Provider whose get returns whatever the lifecycle module's static factory returns;
 * it keeps no state, so each call goes straight to that factory.
 */
package com.welbetra.wallet;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

import dagger.internal.Provider;

// Provides the ActivityRetainedLifecycle from Hilt's lifecycle module.
public final class ActivityRetainedLifecycleProvider implements Provider {

  @Override
  public final Object get() {
    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
        .provideActivityRetainedLifecycle();
  }
}
