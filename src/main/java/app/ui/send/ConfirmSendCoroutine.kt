/*
 * Starts confirmation of a send once the screen has set isSending. It asks the user for a strong
 * biometric or the device credential and passes the outcome to BiometricAuthCallback, or sends at
 * once when no prompt can be shown. Every path ends in viewModel.unlockAndSend with the current
 * txHash value. Each direct path clears isAuthenticating and isSending before sending. In the
 * prompt path the flags stay set until the callback runs on the main executor.
 */
package app.ui.send

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.viewmodel.coroutines.SendState
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.CoroutineScope

internal class ConfirmSendCoroutine(
    private val context: Context,
    private val viewModel: SendViewModel,
    private val isSending: MutableState<Boolean>,
    private val isAuthenticating: MutableState<Boolean>,
    private val uiState: State<SendState>,
    private val txHash: MutableState<String>,
    private val onResult: (String, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {
    suspend operator fun invoke() {
        // Does nothing unless a send is requested, so running it again after the flags were reset
        // has no effect.
        if (!isSending.value) return
        isAuthenticating.value = true

        // BiometricPrompt needs a FragmentActivity, so any other Context skips authentication and
        // sends directly.
        val activity = context as? FragmentActivity
        if (activity != null) {
            val biometricManager = BiometricManager.from(context)
            // The same authenticator set is checked here and allowed on the prompt, so a success
            // here means the prompt has something to offer.
            val authResult = biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            if (authResult == BiometricManager.BIOMETRIC_SUCCESS) {
                val executor = ContextCompat.getMainExecutor(context)
                val callback = BiometricAuthCallback(
                    viewModel = viewModel,
                    isAuthenticating = isAuthenticating,
                    isSending = isSending,
                    txHash = txHash,
                    onResult = onResult,
                    scope = scope,
                    snackbarHostState = snackbarHostState
                )
                val prompt = BiometricPrompt(activity, executor, callback)
                // DEVICE_CREDENTIAL is allowed, so no negative button text is set, because the
                // builder rejects the two together.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Confirm Transaction")
                    .setSubtitle("Authenticate to send ${uiState.value.amount} ${uiState.value.selectedToken?.symbol}")
                    .setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                    )
                    .build()
                prompt.authenticate(promptInfo)
            } else {
                // Each direct path passes its own pair of integers to TxResultCallback, the first
                // for success and the second for failure.
                Log.d("ConfirmSend", "No biometric, calling sendTransaction...")
                isAuthenticating.value = false
                isSending.value = false
                viewModel.unlockAndSend(
                    txHash.value,
                    onSuccess = TxResultCallback(onResult, 0),
                    onFailure = TxResultCallback(onResult, 1)
                )
            }
        } else {
            Log.d("ConfirmSend", "Not FragmentActivity, calling sendTransaction...")
            isAuthenticating.value = false
            isSending.value = false
            viewModel.unlockAndSend(
                txHash.value,
                onSuccess = TxResultCallback(onResult, 2),
                onFailure = TxResultCallback(onResult, 3)
            )
        }
    }
}
