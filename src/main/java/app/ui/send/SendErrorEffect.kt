/*
 * Watches the send state's error and, each time it changes to a non-null message, shows that
 * message in a snackbar and then resets the send view model.
 */
package app.ui.send

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SendState
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

@Composable
fun SendErrorEffect(viewModel: State<SendState>, snackbarHostState: SnackbarHostState, sendViewModel: SendViewModel) {
    // Keying on the error restarts the effect only when the error value changes, so the same
    // message arriving twice in a row does not show again.
    LaunchedEffect(viewModel.value.error) {
        viewModel.value.error?.let { error ->
            snackbarHostState.
          showSnackbar(
            error,
          )
          // This runs only after showSnackbar returns on dismissal; if the effect is cancelled
          // while the snackbar is showing, the reset is skipped.
          sendViewModel.resetState()
        }
    }
}
