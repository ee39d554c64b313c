/*
 * Applies the outcome of a biometric prompt to an AuthViewModel inside its viewModelScope. Success
 * resets the failure counter, clears the session's unlock flag, marks biometric authentication and
 * sets the PIN state to succeeded.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.wallet.model.AuthMethod
import app.wallet.model.AuthState.Authenticated
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

fun biometricAuthResult(biometricSuccess: Boolean, model: AuthViewModel, errorMessage: String?) = model.viewModelScope.launch {
    if (biometricSuccess) {
        model.failedAttempts = 0
        model.sessionManager.clearNeedsUnlock()
        model.availableMethodsState.value = Authenticated(AuthMethod.BIOMETRIC)
        model.pinState.getAndUpdate { current -> current.copy(isLoading = false, isSuccess = true) }
    } else {
        // On failure only the error changes, and a null message falls back to a fixed text.
        model.pinState.getAndUpdate { current ->
            current.copy(error = errorMessage ?: "Biometric authentication failed")
        }
    }
}
