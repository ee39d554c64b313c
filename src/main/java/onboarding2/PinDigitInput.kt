/*
 * Appends a pressed digit to the shared PIN state, with a haptic tick, when called as a (String)
 * -> Unit key callback.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class PinDigitInput(
  private val isSubmitting: Boolean,
  private val haptics: HapticFeedback,
  private val pinState: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(number: String) {
        // Stops at six characters, the length pinAutoSubmitEffect waits for, and ignores keys
        // while submitting, as captured at construction.
        if (pinState.value.length < 6 && !isSubmitting) {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            pinState.value = pinState.value + number
        }
    }
}
