/*
 * Waits delayMillis, then sets the state to true; cancelling the coroutine during the wait leaves
 * the state untouched.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState

internal class DelayedFlagSetter(
    private val delayMillis: Int,
    private val visibleState: MutableState<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        kotlinx.coroutines.delay(delayMillis.toLong())
        visibleState.value = true
    }
}
