/*
 * Shows the current error in a snackbar and clears it in the view model only after showSnackbar
 * returns once the snackbar is dismissed; when there is no error it does nothing.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.HomeUiState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

internal suspend fun SnackbarMessageEffect(
    uiState: State<HomeUiState>,
    snackbarHostState: SnackbarHostState,
    homeViewModel: HomeViewModel,
) {
    val error = uiState.value.error
    if (error != null) {
        snackbarHostState.showSnackbar(error)
        homeViewModel.clearError()
    }
}
