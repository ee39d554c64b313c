/*
 * Re-runs one of two composables with the arguments it captured: kind 0 calls BackHandler with the
 * flag and a callback, and any other kind calls StatusIndicator with the flag and a Modifier. The
 * Composer and flags arrive boxed through the two-argument invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import wallet.market.data.BackHandlerHelper
import app.ui.composables.HomeScreenKt
import kotlin.jvm.internal.Lambda

// Restart lambda for a composable call; kind selects which composable is called again.
class ComposableCallLambda(
    @JvmField val flag: Boolean,
    @JvmField val content: Any?,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int,
    @JvmField val kind: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        // Compose passes the flags boxed, so they are unboxed through Number before the typed
        // overload runs.
        invoke(o as Composer, (o1 as Number).toInt())
        return Unit
    }

    /**
     * The flags argument is not used; each call passes the captured changedFlags with bit 1 set,
     * and only the StatusIndicator path also runs them through updateChangedFlags.
     */
    fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            0 -> BackHandlerHelper.BackHandler(flag, content as () -> Unit, composer, changedFlags or 1, defaultFlags)
            else -> HomeScreenKt.StatusIndicator(
                flag,
                content as Modifier,
                composer,
                updateChangedFlags(changedFlags or 1),
                defaultFlags
            )
        }
    }
}
