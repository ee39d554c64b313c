package app.ui.unlock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.viewmodel.coroutines.UnlockUiState
import kotlinx.coroutines.delay

/**
 * Auto-submit on 6-digit PIN entry.
 */
@Composable
internal fun PinAutoSubmitEffect(
    uiState: UnlockUiState,
    pin: MutableState<String>,
    onComplete: (String) -> Unit
) {
    // Keyed on the PIN text, so any edit during the pause cancels this run and starts a new one.
    LaunchedEffect(pin.value) {
        if (pin.value.length == 6 && !uiState.isLoading) {
            // Short pause, then submit the PIN as it stands after the pause
            delay(100)
            onComplete(pin.value)
        }
    }
}
