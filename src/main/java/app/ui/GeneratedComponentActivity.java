/*
 * Hilt-aware base activity that wires dependency injection and view-model creation into a
 * FragmentActivity. The constructor registers an injector that runs when the context becomes
 * available; that injector reaches the activity component through componentManager(), which builds
 * its manager lazily under a lock. onCreate takes the SavedStateHandleHolder from the same manager
 * only when the application holds a Hilt component, and onDestroy clears it.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welbetra.wallet.presentation.MainActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class GeneratedComponentActivity extends FragmentActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;

    public GeneratedComponentActivity() {
        // The listener is registered in the constructor so that injection happens while the
        // context is attached, before subclass code in onCreate uses injected members. The cast
        // requires the concrete object to be a MainActivity; any other subclass throws
        // ClassCastException during construction.
        addOnContextAvailableListener(new MainActivityInjector((MainActivity) this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory answers the @HiltViewModel keys and falls back to the activity's own.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStateHandleHolder2 = componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStateHandleHolder2;
            // Creation extras are supplied only when the holder reports itself invalid; otherwise
            // the holder is used as it is.
            if (savedStateHandleHolder2.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder savedStateHandleHolder2 = this.savedStateHandleHolder;
        // The holder stays null when onCreate skipped it because the application has no Hilt
        // component, so this check prevents a NullPointerException.
        if (savedStateHandleHolder2 != null) {
            savedStateHandleHolder2.clear();
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock. The second
        // check inside the lock stops two threads from each building their own manager.
        if (this.activityComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }
}
