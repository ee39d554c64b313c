/*
 * Shows a fixed clipboard-confirmation snackbar on the given host; being suspending, each call
 * waits until that snackbar is dismissed.
 */
package app.wallet.ui

import androidx.compose.material3.SnackbarHostState

/**
 * Lambda wrapper for copy-to-clipboard snackbar action.
 */
class ShowCopiedSnackbarLambda(
    private val snackbarHostState: SnackbarHostState
) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("Copied to clipboard")
    }
}
