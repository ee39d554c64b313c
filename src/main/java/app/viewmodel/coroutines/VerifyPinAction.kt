/*
 * Checks an entered PIN with the encryption manager and updates the AuthViewModel's PIN state from
 * the result. A valid PIN resets failures, saves the encrypted PIN if none exists yet, clears the
 * unlock flag and marks PIN authentication. An invalid PIN and a thrown exception are both counted
 * as a failed attempt and passed to checkAttempts.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.wallet.model.AuthMethod
import app.wallet.model.AuthState.Authenticated
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

fun verifyPinAction(model: AuthViewModel, pin: String) = model.viewModelScope.launch {
    val flow = model.pinState
    val encryptionManager = model.encryptionManager
    flow.getAndUpdate { current -> current.copy(isLoading = true, error = null) }
    try {
        val isValid = encryptionManager.verifyPin(pin)
        if (isValid) {
            model.failedAttempts = 0
            // The PIN is saved only when none is stored, so an existing encrypted PIN is never
            // overwritten here.
            if (!encryptionManager.hasEncryptedPin()) {
                encryptionManager.saveEncryptedPin(pin)
            }
            model.sessionManager.clearNeedsUnlock()
            model.availableMethodsState.value = Authenticated(AuthMethod.PIN)
            flow.getAndUpdate { current -> current.copy(isLoading = false, isSuccess = true) }
        } else {
            model.failedAttempts++
            AuthViewModel.checkAttempts(model)
        }
    } catch (e: Exception) {
        // An exception from verifyPin counts the same as a wrong PIN, so errors still move the
        // attempt count toward the checkAttempts limit.
        model.failedAttempts++
        AuthViewModel.checkAttempts(model)
    }
}
