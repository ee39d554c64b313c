/*
 * Coroutine body that waits 100 milliseconds and then sets the supplied visibility state to true.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedEnableAction(val visibleState: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(timeMillis = 100L)
        visibleState.value = true
    }
}
