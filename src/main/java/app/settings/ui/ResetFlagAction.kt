/*
 * Callback object that sets the held Boolean state to false on each invoke, whatever its mode.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState

class ResetFlagAction(
    private val flag: MutableState<Boolean>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> flag.value = false
            else -> flag.value = false
        }
    }
}
