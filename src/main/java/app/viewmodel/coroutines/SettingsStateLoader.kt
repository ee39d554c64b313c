/*
 * Loads security settings into the view model's security state. Loading is set first; then
 * biometric support, the biometric flag and three preferences are read, and one update writes them
 * all and clears loading. If a read throws, only loading and the error message change, so earlier
 * values stay.
 */
package app.viewmodel.coroutines

import app.wallet.model.AutoLockTimeout
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.update

class SettingsStateLoader(private val viewModel: SettingsViewModel) {
    suspend fun load() {
        viewModel._securityState.update { it.copy(isLoading = true) }
        try {
            val biometricAvailable = viewModel.biometricManager.isBiometricAvailable()
            val biometricEnabled = viewModel.encryptionManager.isBiometricEnabled()
            // Missing preferences fall back to these defaults: timeout value 1, transaction
            // signing required, balances shown.
            val autoLockTimeout =
                AutoLockTimeout.fromValue(
                    viewModel.prefs.getInt("auto_lock_timeout", 1),
                )
            val requireTxSigning = viewModel.prefs.getBoolean("require_tx_signing", true)
            val hideBalances = viewModel.prefs.getBoolean("hide_balances", false)

            viewModel._securityState.update {
                // Biometrics show as enabled only when the device also supports them.
                it.copy(
                    isLoading = false,
                    isPinEnabled = true,
                    isBiometricEnabled = biometricEnabled && biometricAvailable,
                    isBiometricAvailable = biometricAvailable,
                    autoLockTimeout = autoLockTimeout,
                    isTransactionSigningRequired = requireTxSigning,
                    hideBalances = hideBalances,
                )
            }
        } catch (e: Exception) {
            viewModel._securityState.update {
                it.copy(
                    isLoading = false,
                    error = e.message,
                )
            }
        }
    }
}
