/*
 * Suspending callback that shows a snackbar on the held host host and ignores its scope argument.
 */
package app.ui.receive

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class CopiedSnackbarEffect(
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Address copied")
    }
}
