/*
 * Digit action for the PIN pad, appending the tapped digit with a haptic tick.
 */
package app.ui.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.viewmodel.coroutines.UnlockUiState

internal class _PinDigitClickAction(
    private val uiState: UnlockUiState,
    private val haptic: HapticFeedback,
    private val pin: MutableState<String>
) : (String) -> Unit {
    override fun invoke(number: String) {
        // With five characters a tap still appends; at six, or while loading or after success,
        // taps do nothing.
        if (pin.value.length < 6 && !uiState.isLoading && !uiState.isSuccess) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            pin.value = pin.value + number
        }
    }
}
