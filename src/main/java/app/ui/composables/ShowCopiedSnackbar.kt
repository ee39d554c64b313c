/*
 * Shows a fixed "copied" message and suspends until the snackbar is dismissed or times out.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ShowCopiedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Address copied to clipboard")
}
