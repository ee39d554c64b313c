/*
 * Subclass of v whose a() invokes whatever Function0 the Compose State holds at that moment, so
 * later callback changes take effect.
 */
package d;

import androidx.compose.runtime.State;

import app.back.v;

import kotlin.jvm.functions.Function0;

public final class h_2 extends v {
    public final State callbackState;

    @Override
    public final void a() {
        ((Function0) this.callbackState.getValue()).invoke();
    }

    public h_2(boolean enabled, State state) {
        super(enabled);
        this.callbackState = state;
    }
}
