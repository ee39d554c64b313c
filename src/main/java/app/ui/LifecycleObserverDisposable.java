/*
 * Disposal handle returned to a Compose DisposableEffect. When the effect leaves composition or
 * its key changes, dispose() removes the stored observer from the owner's lifecycle. WalletApp
 * builds it right after adding the same observer, so adding and removing happen on one Lifecycle.
 */
package app.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleObserver;

public final class LifecycleObserverDisposable implements DisposableEffectResult {
    /**
     * kind selects the switch branch in dispose(); WalletApp passes 0.
     */
    public final int kind;
    public final LifecycleOwner lifecycleOwner;
    public final LifecycleObserver observer;

    public LifecycleObserverDisposable(LifecycleOwner lifecycleOwner, LifecycleObserver observer, int kind) {
        this.kind = kind;
        this.lifecycleOwner = lifecycleOwner;
        this.observer = observer;
    }

    @Override
    public final void dispose() {
        int kind = this.kind;
        LifecycleObserver observer = this.observer;
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        switch (kind) {
            case 0:
                lifecycleOwner.getLifecycle().removeObserver(observer);
                return;
            default:
                lifecycleOwner.getLifecycle().removeObserver(observer);
                return;
        }
    }
}
