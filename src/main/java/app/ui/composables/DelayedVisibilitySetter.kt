/*
 * Suspending callback that waits 100 milliseconds and then sets the shared balance-visibility
 * state to true.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedVisibilitySetter(
    private val balanceVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        balanceVisible.value = true
    }
}
