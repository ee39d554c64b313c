/*
 * Shows a "Transaction hash copied" snackbar, suspending until dismissed, so it needs a coroutine.
 */
package app.ui.send

import androidx.compose.material3.SnackbarHostState

internal class CopyHashSnackbarAction(private val snackbarHostState: SnackbarHostState) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("Transaction hash copied")
    }
}
