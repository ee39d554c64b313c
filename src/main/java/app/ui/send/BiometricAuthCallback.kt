/*
 * Handles the outcome of the prompt that ConfirmSendCoroutine shows and, on success, asks the view
 * model to unlock and send. It shares the isAuthenticating and isSending flags with the screen and
 * clears them when the prompt closes. The send result reaches onResult through SendSuccessCallback
 * or SendFailureCallback.
 */
package app.ui.send

import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BiometricAuthCallback(
    private val viewModel: SendViewModel,
    private val isAuthenticating: MutableState<Boolean>,
    private val isSending: MutableState<Boolean>,
    private val txHash: MutableState<String>,
    private val onResult: (String, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * A terminal error, including the user cancelling, closes the prompt, so both flags are reset
     * before the snackbar shows errString.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        isAuthenticating.value = false
        isSending.value = false
        scope.launch { AuthFailedSnackbarEffect(snackbarHostState, errString) }
    }

    /**
     * A rejected attempt leaves the prompt open for another try, so the flags stay set and only a
     * snackbar is shown.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        scope.launch { ShowAuthFailedSnackbar(snackbarHostState)() }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        Log.d("ConfirmSend", "Biometric auth succeeded, calling sendTransaction...")
        isAuthenticating.value = false
        isSending.value = false
        viewModel.unlockAndSend(
            txHash.value,
            onSuccess = SendSuccessCallback(onResult),
            onFailure = SendFailureCallback(onResult)
        )
    }
}
