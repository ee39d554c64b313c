package app.navigation

import androidx.biometric.BiometricPrompt
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel

class BiometricAuthCallback(
    private val authViewModel: AuthViewModel
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // Successfully authenticated with biometric
        authViewModel.unlockWithBiometric(null, true)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        when (errorCode) {
            // A cancel from the negative button or the user sends nothing to the view model.
            BiometricPrompt.ERROR_NEGATIVE_BUTTON,
            BiometricPrompt.ERROR_USER_CANCELED -> {
                // User cancelled - nothing to report
            }

            else -> {
                // Report the error to the view model
                authViewModel.unlockWithBiometric(errString.toString(), false)
            }
        }
    }

    /**
     * A failed match is not final; the prompt stays open for another try, so nothing is reported.
     */
    override fun onAuthenticationFailed() {
        // Biometric not recognized - nothing to do here
    }
}
