/*
 * A no-argument action whose kind picks the path: kinds 0, 1 and 2 pass the inverted flag to a
 * Boolean callback, and any other kind writes the flag to a holder.
 */
package app.settings.ui

import app.ui2.ToggleCallbackHolder

internal class BooleanToggleAction(private val kind: Int, private val flag: Boolean, private val target: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kinds 0, 1 and 2 behave the same; a flag of true sends false.
            0 -> (target as (Boolean) -> Unit)(!flag)
            1 -> (target as (Boolean) -> Unit)(!flag)
            2 -> (target as (Boolean) -> Unit)(!flag)
            else -> {
                // Stores the flag and notifies the holder's listener, if any.
                val holder = target as ToggleCallbackHolder
                holder.enabled = flag
                holder.onEnabledChanged?.invoke()
            }
        }
    }
}
