/*
 * Forwards the platform back-invoked callback to one of three targets chosen by mode: a plain
 * function, a dispatcher owner, or a Runnable.
 */
package app.back

import android.window.OnBackInvokedCallback
import app.delegate.BackDispatcherOwner

internal class BackInvokedForwarder(
    val target: Any,
    val mode: Int
) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (mode) {
            0 -> (target as () -> Unit).invoke()
            1 -> (target as BackDispatcherOwner).dispatch()
            else -> (target as Runnable).run()
        }
    }
}
