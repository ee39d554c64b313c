/*
 * Builds the component manager lazily, and at most once, by double-checked locking on
 * componentManagerLock. generatedComponent() hands out that manager's component, which inject()
 * casts to ServiceInjector to inject this object as a BalanceUpdateService.
 */
package service;

import android.app.Service;

import com.welbetra.wallet.service.BalanceUpdateService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of {@link BalanceUpdateService}, as app/ui/GeneratedComponentActivity is the base of
 * MainActivity: the service component injects the service's fields before its onCreate runs.
 */
public abstract class GeneratedComponentService extends Service implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the unlocked first check in componentManager() sees a manager that another
     * thread has fully built.
     */
    public volatile ServiceComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so any later call to inject, whether from a
            // repeated onCreate or from a subclass, does nothing.
            injected = true;
            ((ServiceInjector) generatedComponent()).injectBalanceUpdateService(UnsafeCasts.<BalanceUpdateService>unsafeCast(this));
        }
    }
}
