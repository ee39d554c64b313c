package app.wallet.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.TransactionUiState

/**
 * Shows the current error message of the transaction state in the snackbar, if there is one.
 */
class SnackbarMessageEffect(
    private val messageState: State<TransactionUiState>,
    private val snackbarHostState: SnackbarHostState
) {
    suspend fun invoke() {
        // The state is read once per call, and a null error shows nothing. showSnackbar suspends
        // until the snackbar is dismissed.
        val currentMessage = messageState.value.error
        if (currentMessage != null) {
            snackbarHostState.showSnackbar(
                message = currentMessage
            )
        }
    }
}
