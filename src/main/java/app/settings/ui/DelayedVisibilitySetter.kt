/*
 * Waits a fixed 50 ms, then sets the state to true; cancellation during the wait skips the write.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState

internal class DelayedVisibilitySetter(private val visibleState: MutableState<Boolean>) : suspend () -> Unit {
    override suspend fun invoke() {
        kotlinx.coroutines.delay(50)
        visibleState.value = true
    }
}
