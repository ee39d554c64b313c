package app.viewmodel.coroutines

import app.wallet.model.AutoLockTimeout

// Data classes
data class SecurityState(
    val isLoading: Boolean = false,
    val isPinEnabled: Boolean = true,
    val isBiometricEnabled: Boolean = false,
    val isBiometricAvailable: Boolean = false,
    val autoLockTimeout: AutoLockTimeout = AutoLockTimeout.ONE_MINUTE,
    val isTransactionSigningRequired: Boolean = true,
    val hideBalances: Boolean = false,
    val error: String? = null,
)
