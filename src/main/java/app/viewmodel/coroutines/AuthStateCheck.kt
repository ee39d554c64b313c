package app.viewmodel.coroutines

import app.wallet.model.AuthMethod
import app.wallet.model.AuthState as AuthMethodsState
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.update

class AuthStateCheck(private val viewModel: AuthViewModel) {
    suspend fun check() {
        // Loading is published before any repository call, so observers see it while the check
        // runs.
        viewModel._availableMethods.value = AuthMethodsState.Loading

        try {
            // Check if we have any wallets
            val hasWallets = viewModel.walletRepository.hasWallets()

            if (hasWallets) {
                // Determine available auth methods
                val methods = mutableListOf<AuthMethod>()

                // Always show PIN first
                methods.add(AuthMethod.PIN)

                // Add biometric if available and enabled
                if (viewModel.biometricManager.isBiometricAvailable() && viewModel.encryptionManager.isBiometricEnabled()) {
                    // PIN is always listed; biometric needs both device support and the user's
                    // stored opt-in.
                    methods.add(AuthMethod.BIOMETRIC)
                }

                // Attempt count as read before any lockout reset below
                var failedAttempts = viewModel.failedAttempts

                // Check lockout state
                val isLocked = viewModel.lockedUntil?.let { System.currentTimeMillis() < it } ?: false
                // An expired lockout is cleared here, and the state below reports the
                // attempt count after the reset.
                if (!isLocked && viewModel.lockedUntil != null) {
                    // Reset if lockout period has passed
                    viewModel.lockedUntil = null
                    viewModel.failedAttempts = 0
                    failedAttempts = 0
                }

                // Update state
                viewModel._availableMethods.value =
                    AuthMethodsState.AuthRequired(
                        availableMethods = methods,
                        failedAttempts = failedAttempts,
                        isLocked = isLocked,
                        lockedUntil = viewModel.lockedUntil,
                    )

                // Update PIN state with biometric availability
                viewModel._pinState.update { it.copy(isBiometricAvailable = AuthMethod.BIOMETRIC in methods) }
            } else {
                // No wallets exist, show welcome screen
                viewModel._availableMethods.value = AuthMethodsState.SetupRequired
            }
        } catch (e: Exception) {
            // Any failure, including from the biometric checks, ends in Error, with a fallback
            // message when the exception has none.
            viewModel._availableMethods.value = AuthMethodsState.Error(e.message ?: "Failed to check authentication state")
        }
    }
}
