/*
 * Shows an "Address copied" snackbar, suspending until it is dismissed, so it must run in a
 * coroutine.
 */
package app.ui.send

import androidx.compose.material3.SnackbarHostState

internal class CopyAddressSnackbarAction(private val snackbarHostState: SnackbarHostState) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("Address copied")
    }
}
