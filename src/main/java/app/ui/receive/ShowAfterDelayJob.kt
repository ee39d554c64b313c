package app.ui.receive

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Waits for the given number of milliseconds, then sets the state to true.
 */
class ShowAfterDelayJob(val delayMillis: Int, val visible: MutableState<Boolean>) {
    suspend fun run() {
        // If the calling coroutine is cancelled during the delay, the state stays unchanged.
        delay(delayMillis.toLong())
        visible.value = true
    }
}
