/*
 * Deletes the last PIN digit, with a haptic tick, when called as a plain () -> Unit callback, such
 * as a backspace key.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class PinBackspaceHandler (
  private val isSubmitting: Boolean,
  private val haptics: HapticFeedback,
  private val pinState: MutableState<String>) : () -> Unit {
    override operator fun invoke() {
        // Does nothing on an empty PIN or while submitting; isSubmitting is read once, when the
        // handler is built.
        if (pinState.value.length > 0 && !isSubmitting) {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            pinState.value = pinState.value.dropLast(1)
        }
    }
}
