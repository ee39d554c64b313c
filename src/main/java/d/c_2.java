/*
 * Compose effect cleanup whose dispose() runs one of three actions chosen by kind. Kind 0 calls
 * b() on the d_2 held in an a_2 target. Kind 1 cancels each c.c_2 in an h_2 target's b collection.
 * Any other kind reads a DecoratedBarcodeView from a MutableState and calls c() on its a field.
 */
package d;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Iterator;

import kotlin.Unit;

import f.d_2;

public final class c_2 implements DisposableEffectResult {
    // Selects which disposal this instance performs on its target.
    public final int kind;

    public final Object target;

    @Override
    public final void dispose() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                d_2 launcher = ((a_2) obj).a;
                Unit unit = null;
                if (launcher != null) {
                    launcher.b();
                    unit = Unit.INSTANCE;
                }
                // unit stays null only when the a_2 had no launcher, so disposing it before a
                // launcher is set throws.
                if (unit == null) {
                    throw new IllegalStateException("Launcher has not been initialized".toString());
                }
                return;
            case 1:
                Iterator iterator = ((h_2) obj).b.iterator();
                while (iterator.hasNext()) {
                    ((c.c_2) iterator.next()).cancel();
                }
                return;
            // Every kind other than 0 or 1 treats target as a MutableState.
            default:
                DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) ((MutableState) obj).getValue();
                // A null state value makes this disposal do nothing.
                if (decoratedBarcodeView != null) {
                    decoratedBarcodeView.a.c();
                    return;
                }
                return;
        }
    }

    public c_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
