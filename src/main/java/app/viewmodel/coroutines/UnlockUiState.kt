package app.viewmodel.coroutines

/**
 * The defaults are the screen's starting state: five attempts left, and nothing loading or
 * authenticating.
 */
data class UnlockUiState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val error: String? = null,
    val remainingAttempts: Int = 5,
    val isBiometricAvailable: Boolean = false,
    val isBiometricAuthenticating: Boolean = false
) {
    /** The attempts are used up, so PIN entry is locked for a while (see AuthViewModel). */
    val isLocked: Boolean get() = remainingAttempts == 0
}
