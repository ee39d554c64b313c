package app.viewmodel.coroutines

import app.wallet.model.AutoLockTimeout

// Data classes
data class SecurityState(
    val isLoading: Boolean,
    val isPinEnabled: Boolean,
    val isBiometricEnabled: Boolean,
    val isBiometricAvailable: Boolean,
    val autoLockTimeout: AutoLockTimeout,
    val isTransactionSigningRequired: Boolean,
    val hideBalances: Boolean,
    val error: String?,
)
