/*
 * Shows the biometric prompt after a 500 ms pause, only if biometrics are available, no
 * authentication is running and unlock has not succeeded yet.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.State
import app.viewmodel.coroutines.UnlockUiState
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.delay

class BiometricAutoPrompt(
    private val authState: State<UnlockUiState>,
    private val context: Context,
    private val authViewModel: AuthViewModel
) {

    suspend fun prompt() {
        if (authState.value.isBiometricAvailable && !authState.value.isBiometricAuthenticating && !authState.value.isSuccess) {
            // The state is checked before the delay and not again afterwards.
            delay(500)
            BiometricUnlockScreen.showBiometricPrompt(
                context,
                authViewModel
            )
        }
    }
}
