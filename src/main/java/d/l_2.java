/*
 * d_2 subclass that forwards a(obj) to the wrapped a_2 and refuses b() with
 * UnsupportedOperationException, whose message says registration is handled by
 * rememberLauncherForActivityResult.
 */
package d;

import androidx.compose.runtime.State;

import f.d_2;

public final class l_2 extends d_2 {
    public final a_2 launcher;
    public final State resultState;

    @Override
    public final void a(Object obj) {
        this.launcher.a(obj);
    }

    @Override
    public final void b() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }

    public l_2(a_2 launcherHolder, State state) {
        this.launcher = launcherHolder;
        this.resultState = state;
    }
}
