/*
 * Waits 300 milliseconds, then sets the given Boolean state to true. If the coroutine is cancelled
 * during the wait, the state is never set.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedStateSetter2(state: MutableState<Boolean>) {
            delay(300)
            state.value = true
        }
