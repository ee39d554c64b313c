/*
 * Shows the send state's current error in a snackbar and suspends until it is dismissed. Only then
 * does it reset the view model state. With no error it does nothing.
 */
package app.ui.send

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SendState
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

suspend fun showSnackbarEffect(state: State<SendState>, snackbarHostState: SnackbarHostState, model: SendViewModel) {
    val u = state.value.error
    if (u != null) {
        val message = u
        snackbarHostState.showSnackbar(message)
        model.resetState()
    }
}
