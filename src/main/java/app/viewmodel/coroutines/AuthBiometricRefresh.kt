package app.viewmodel.coroutines

import app.wallet.model.AuthMethod
import app.wallet.model.AuthState as AuthMethodsState
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.update

class AuthBiometricRefresh(
    private val viewModel: AuthViewModel,
) {
    suspend fun refresh() {
        // Replace the PIN state with a fresh one that only carries biometric availability
        viewModel._pinState.update {
            UnlockUiState(
                isBiometricAvailable = viewModel.biometricManager.isBiometricAvailable() && viewModel.encryptionManager.isBiometricEnabled(),
            )
        }

        // Update auth methods
        val methods = mutableListOf<AuthMethod>()
        methods.add(AuthMethod.PIN)

        // Availability is queried a second time, separately from the pin state above.
        if (viewModel.biometricManager.isBiometricAvailable() && viewModel.encryptionManager.isBiometricEnabled()) {
            methods.add(AuthMethod.BIOMETRIC)
        }

        // Failed attempts and lockout are carried over from the view model's lockout state.
        viewModel._availableMethods.value =
            AuthMethodsState.AuthRequired(
                availableMethods = methods,
                failedAttempts = viewModel.failedAttempts,
                isLocked = viewModel.lockedUntil != null,
                lockedUntil = viewModel.lockedUntil,
            )
    }
}
