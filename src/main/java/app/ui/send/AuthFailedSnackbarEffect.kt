/*
 * Shows the message after a fixed failure prefix in the snackbar host, suspending the calling
 * coroutine until that snackbar is dismissed.
 */
package app.ui.send

import androidx.compose.material3.SnackbarHostState

/**
 * Shows a snackbar when authentication fails.
 */
suspend fun AuthFailedSnackbarEffect(snackbarHostState: SnackbarHostState, message: CharSequence) {
        snackbarHostState.
          showSnackbar(
            "Authentication failed: $message",
          )
}
