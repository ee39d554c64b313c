/*
 * Gives a long-press haptic pulse only when the unlock state reports success. It never suspends
 * and does nothing otherwise.
 */
package app.ui.unlock

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.viewmodel.coroutines.UnlockUiState

suspend fun hapticOnEnableCoroutine(uiState: UnlockUiState, hapticFeedback: HapticFeedback) {
    if (uiState.isSuccess) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
