/*
 * Suspends for 200 ms, then sets the wrapped boolean state to true; it must be called from a
 * coroutine.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedStateSetter(private val state: MutableState<Boolean>) {
    suspend operator fun invoke() {
        delay(200)
        state.value = true
    }
}
