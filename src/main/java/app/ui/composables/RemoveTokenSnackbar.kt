/*
 * Shows a snackbar with the result of a token removal, then clears the state that marks which
 * token is being removed.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.wallet.model.TokenUiModel

suspend fun RemoveTokenSnackbar(
            success: Boolean,
            snackbarHostState: SnackbarHostState,
            token: TokenUiModel,
            errorMessage: String?,
            removingState: MutableState<TokenUiModel?>
        ) {
            if (success) {
                snackbarHostState.showSnackbar("${token.symbol} removed")
            } else {
                // A null errorMessage falls back to the generic failure text.
                snackbarHostState.showSnackbar(errorMessage ?: "Failed to remove token")
            }
            // Reached only after showSnackbar returns when the message is dismissed; cancellation
            // before then leaves the state set.
            removingState.value = null
        }
