package app.ui.send

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Shows a snackbar when authentication fails.
 */
@Composable
fun AuthFailedSnackbarEffect(snackbarHostState: SnackbarHostState, message: CharSequence) {
    // Keyed on the message, so repeating the same message while composed shows no second snackbar.
    LaunchedEffect(message) {
        snackbarHostState.
          showSnackbar(
            "Authentication failed: $message",
          )
    }
}
