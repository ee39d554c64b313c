/*
 * Shows the current home error message in a snackbar and then asks the view model to clear it.
 * When no error is set, it returns at once.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.HomeUiState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

// Shows the home screen's error message in a snackbar, then clears it.
class ShowSnackbarCoroutine(
    private val messageState: State<HomeUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val capturedViewModel: HomeViewModel,
) {
    suspend fun show() {
        val viewModel = capturedViewModel
        val message = messageState.value.error
        if (message != null) {
            snackbarHostState.showSnackbar(
                message = message
            )
            // showSnackbar suspends until the snackbar is dismissed or times out, so clearError
            // runs only afterwards and the error stays set while it is on screen.
            viewModel.clearError()
        }
    }

}
