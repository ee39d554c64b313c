package app.settings.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Waits for the given delay, then sets the state to true.
class DelayedStateSetter(
    private val delayMillis: Int,
    private val targetState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // If the coroutine is cancelled during the wait, the state is never set to true.
        delay(delayMillis.toLong())
        targetState.value = true
    }
}
