/*
 * Builds the app-wide Hilt singleton component through one ApplicationComponentManager, passing
 * this application as its context. onCreate uses that component to inject WalletApplication once.
 * componentManager and generatedComponent both reach the component through that same manager.
 */
package com.welbetra.wallet;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWalletApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * Set before the injection call, so a repeated onCreate never injects twice.
     */
    public boolean injected = false;
    /**
     * The supplier binds ApplicationContextModule to this application when the component is built.
     */
    public final ApplicationComponentManager applicationComponentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public Object get() {
        return DaggerWalletApplication_HiltComponents_SingletonC.builder()
            .applicationContextModule(new ApplicationContextModule(HiltWalletApplication.this)).build();
      }
    });

    @Override() public final GeneratedComponentManager componentManager() {
      return applicationComponentManager;
    }

    @Override() public final Object generatedComponent() {
      return applicationComponentManager.generatedComponent();
    }

    @SuppressWarnings(value = "unchecked")
    @Override() public void onCreate() {
      // The cast to WalletApplication assumes the running object is that subclass.
      if (!injected) {
        injected = true;
        ((WalletApplicationEntryPoint) generatedComponent()).injectWalletApplication(((WalletApplication) UnsafeCasts.unsafeCast(this)));
      }
      // Injection runs before super.onCreate, so members are set before the platform's startup
      // work.
      super.onCreate();
    }
}
