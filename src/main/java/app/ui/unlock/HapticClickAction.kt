/*
 * Wraps a click action so every call plays a text-handle-move haptic before running the wrapped
 * action.
 */
package app.ui.unlock

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class _HapticClickAction(
    private val haptic: HapticFeedback,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        action()
    }
}
