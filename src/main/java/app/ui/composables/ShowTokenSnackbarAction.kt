package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Shows either failure or success feedback for the manual token flow.
 */
internal class ShowTokenSnackbarAction(
    private val tokenAdded: Boolean,
    private val snackbarHostState: SnackbarHostState,
    private val message: String?,
    private val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until dismissal; loadingState clears after it on either path.
        if (!tokenAdded) {
            // A null message falls back to the generic text.
            snackbarHostState.showSnackbar(message ?: "Failed to add token")
        } else {
            snackbarHostState.showSnackbar("Token added successfully")
        }
        loadingState.value = false
    }
}
