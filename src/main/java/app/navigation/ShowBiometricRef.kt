/*
 * Wraps the biometric prompt call as a no-argument function, so it can be passed wherever a () ->
 * Unit callback is expected.
 */
package app.navigation

import android.content.Context
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel

class ShowBiometricRef(
    private val context: Context,
    private val authViewModel: AuthViewModel
) : () -> Unit {

    override fun invoke() {
        BiometricUnlockScreen.showBiometricPrompt(
            context,
            authViewModel
        )
    }
}
