/*
 * Suspending callback that shows a snackbar, waits two more seconds, then sets the shared copied
 * flag back to false.
 */
package app.ui.receive

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class CopyAddressSnackbarEffect(
    val snackbarHostState: SnackbarHostState,
    val copied: androidx.compose.runtime.MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Address copied to clipboard")
        // This runs only after showSnackbar returns, which happens once the snackbar is dismissed,
        // so the flag stays true for that time plus 2000 ms.
        kotlinx.coroutines.delay(2000)
        copied.value = false
    }
}
