/*
 * Backspace action for the PIN pad, removing the last digit with a haptic tick.
 */
package app.ui.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.viewmodel.coroutines.UnlockUiState

internal class _PinBackspaceAction(
    private val uiState: UnlockUiState,
    private val haptic: HapticFeedback,
    private val pin: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // An empty PIN, a loading state or a success state makes the tap a no-op, with no haptic
        // either.
        if (pin.value.isNotEmpty() && !uiState.isLoading && !uiState.isSuccess) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            pin.value = pin.value.dropLast(1)
        }
    }
}
