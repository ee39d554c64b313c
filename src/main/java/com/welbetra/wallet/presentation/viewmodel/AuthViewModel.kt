/*
 * Drives the unlock screen through two StateFlows: one carries the overall AuthState, starting at
 * Loading, and the other carries the PIN entry UI state. When the ViewModel is created,
 * AuthStateCheck sets the first AuthState. verifyPin then handles both PIN and biometric results,
 * honours any lockout, and either publishes Authenticated or counts a failure. The attempt counter
 * and lockout time are delegated to the session manager, and this class keeps them in sync on
 * every success, expiry and failure.
 */
package com.welbetra.wallet.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welbetra.wallet.core.security.BiometricManager
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager
import repository.WalletRepository
import app.viewmodel.coroutines.AuthBiometricRefresh
import app.viewmodel.coroutines.AuthStateCheck
import app.viewmodel.coroutines.UnlockUiState
import app.viewmodel.coroutines.biometricAuthResult
import app.wallet.model.AuthMethod
import app.wallet.model.AuthState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    val walletRepository: WalletRepository,
    val encryptionManager: EncryptionManager,
    val biometricManager: BiometricManager,
    val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Starts as Loading; AuthStateCheck then publishes SetupRequired when no wallet exists.
     */
    val _availableMethods = MutableStateFlow<AuthState>(AuthState.Loading)
    /**
     * availableMethods, availableMethodsState and authState all expose the same underlying flow,
     * either read-only or mutable, so writes through any of them reach every collector.
     */
    val availableMethods: StateFlow<AuthState> = _availableMethods.asStateFlow()
    val availableMethodsState get() = _availableMethods
    val authState get() = availableMethods

    /**
     * Every PIN-related UI change is made with update and copy, so fields that a step does not
     * touch keep their previous values.
     */
    val _pinState = MutableStateFlow(UnlockUiState())
    val pinStateFlow: StateFlow<UnlockUiState> = _pinState.asStateFlow()
    val pinState get() = _pinState

    /**
     * Attempt counter and lockout are kept by the session manager, so they outlive this ViewModel
     * and a restart of the app.
     */
    var failedAttempts by sessionManager::failedAttempts
    /**
     * Five failures in a row trigger the 30-second lockout in handleFailedAttempt.
     */
    private val maxAttempts = 5
    var lockedUntil by sessionManager::lockedUntil

    init {
        // this@AuthViewModel hands the ViewModel itself to the checker, because inside launch the
        // name this refers to the coroutine scope.
        viewModelScope.launch { AuthStateCheck(this@AuthViewModel).check() }
    }

    private fun checkAuthState() {
        viewModelScope.launch {
            try {
                // Check if biometric is available
                val hasBiometric = biometricManager.isBiometricAvailable()
                val hasPin = sessionManager.hasPin()

                val methods = buildList {
                    if (hasBiometric) add(AuthMethod.BIOMETRIC)
                    if (hasPin) add(AuthMethod.PIN)
                    if (hasBiometric || hasPin) add(AuthMethod.FALLBACK)
                }

                // Check if user is inactive (requires re-auth)
                val requiresAuth = sessionManager.isInactive()

                if (requiresAuth) {
                    _availableMethods.value = AuthState.AuthRequired(
                        availableMethods = methods,
                        failedAttempts = failedAttempts,
                        isLocked = lockedUntil != null,
                        lockedUntil = lockedUntil
                    )
                } else if (methods.isNotEmpty()) {
                    _availableMethods.value = AuthState.AuthRequired(
                        availableMethods = methods,
                        failedAttempts = 0,
                        isLocked = false
                    )
                }
            } catch (e: Exception) {
                _availableMethods.value = AuthState.Error("Failed to check auth state")
            }
        }
    }

    /**
     * An empty pin means the call reports a biometric outcome, and biometricSuccess then decides
     * the result on its own. A non-empty pin is checked by the session manager. The lockout check
     * always runs first.
     */
    fun verifyPin(pin: String, biometricSuccess: Boolean = false) {
        viewModelScope.launch {
            try {
                // Check if locked
                lockedUntil?.let {
                    if (System.currentTimeMillis() < it) {
                        // Integer division truncates the value, so a lock ending 12,500 ms from
                        // now shows "12 seconds".
                        val remainingSeconds = ((it - System.currentTimeMillis()) / 1000).toInt()
                        _pinState.update { state ->
                            state.copy(
                                error = "Please try again in $remainingSeconds seconds",
                                isLoading = false
                            )
                        }
                        // Returning here leaves the attempt counter untouched, so a locked user
                        // cannot use up attempts.
                        return@launch
                    } else {
                        // Lock expired
                        lockedUntil = null
                        // Once the lock has passed, the counter starts again from zero and the
                        // user gets a full five attempts.
                        failedAttempts = 0
                    }
                }

                // The error is cleared before verifying, so a stale message does not remain
                // visible while the check runs.
                _pinState.update { it.copy(isLoading = true, error = null) }

                val isValidPin = if (pin.isNotEmpty()) {
                    // Verify PIN against stored hash
                    sessionManager.verifyPin(pin)
                } else {
                    biometricSuccess
                }

                if (isValidPin) {
                    // Success - reset attempts and unlock
                    failedAttempts = 0
                    lockedUntil = null
                    // Records activity and clears the needs-unlock flag, so the session counts as
                    // freshly unlocked.
                    sessionManager.updateActivity()
                    sessionManager.clearNeedsUnlock()

                    // The method reported is PIN whenever digits were entered, and BIOMETRIC
                    // otherwise.
                    _availableMethods.value =
                        AuthState.Authenticated(if (pin.isNotEmpty()) AuthMethod.PIN else AuthMethod.BIOMETRIC)
                    _pinState.update { it.copy(isSuccess = true, isLoading = false) }

                } else {
                    // Failed attempt
                    failedAttempts++
                    handleFailedAttempt()
                }
            } catch (e: Exception) {
                // This catch only updates the PIN UI; failedAttempts is not incremented, so an
                // exception does not count as a wrong PIN.
                _pinState.update {
                    it.copy(
                        error = e.message ?: "Verification failed",
                        isLoading = false
                    )
                }
            }
        }
    }

    /** Asks for authentication again: fresh PIN state, methods re-read (see AuthBiometricRefresh). */
    suspend fun lockSession() = AuthBiometricRefresh(this).refresh()

    /** Result of a biometric prompt; errorMessage is shown when it failed. */
    fun unlockWithBiometric(errorMessage: String?, success: Boolean) {
        // biometricAuthResult receives this ViewModel and applies the outcome to its state.
        biometricAuthResult(success, this, errorMessage)
    }

    fun clearError() {
        _pinState.update { it.copy(error = null) }
    }

    companion object {
        /**
         * Gives code outside the class, which has the model in hand, a way to run the private
         * failed-attempt handling.
         */
        @JvmStatic
        fun checkAttempts(model: AuthViewModel) = model.handleFailedAttempt()
    }

    /**
     * Shows the remaining attempts, or locks PIN entry for 30 seconds once the limit is reached.
     */
    private fun handleFailedAttempt() {
        // The caller increments failedAttempts first, so after the third failure this gives 5 - 3
        // = 2 and shows "2 attempts remaining".
        val remainingAttempts = maxAttempts - failedAttempts

        if (failedAttempts >= maxAttempts) {
            // The lock is stored as an absolute deadline in epoch milliseconds, and verifyPin
            // compares it against the current time on the next try.
            lockedUntil = System.currentTimeMillis() + 30_000L // 30 second lockout

            _pinState.update {
                it.copy(
                    error = "Too many attempts. Please wait 30 seconds.",
                    isLoading = false,
                    remainingAttempts = 0
                )
            }

            // Update auth state
            _availableMethods.update { state ->
                if (state is AuthState.AuthRequired) {
                    // The lock is mirrored into AuthState only while that state is AuthRequired;
                    // any other state is left as it is.
                    state.copy(
                        isLocked = true,
                        lockedUntil = lockedUntil
                    )
                } else {
                    state
                }
            }
        } else {
            _pinState.update {
                it.copy(
                    error = "Incorrect PIN. $remainingAttempts attempts remaining.",
                    isLoading = false,
                    remainingAttempts = remainingAttempts
                )
            }
        }
    }
}
