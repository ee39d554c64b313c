/*
 * Context-available listener that performs member injection on its activity once, through the
 * activity's Hilt component.
 */
package app.ui;

import com.welbetra.wallet.presentation.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class MainActivityInjector implements OnContextAvailableListener {
    public final GeneratedComponentActivity inject;

    public MainActivityInjector(MainActivity mainActivity) {
        this.inject = mainActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        GeneratedComponentActivity generatedComponentActivity = this.inject;
        // The flag is set before injecting, so any later or re-entrant callback on the same
        // activity skips injection instead of injecting twice.
        if (!generatedComponentActivity.injected) {
            generatedComponentActivity.injected = true;
            ((MainActivityComponent) generatedComponentActivity.generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(generatedComponentActivity));
        }
    }
}
