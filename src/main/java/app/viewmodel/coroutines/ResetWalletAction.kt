/*
 * Resets the wallet once the PIN checks out: it deletes the wallet returned by refreshAll, clears
 * preferences and encryption data, then emits navigation and reports true. A wrong PIN or any
 * thrown exception emits ShowError and reports false.
 */
package app.viewmodel.coroutines

import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

class ResetWalletAction(
    private val viewModel: SettingsViewModel,
    private val pin: String,
    private val onComplete: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        try {
            // Verify PIN before reset
            val isPinValid = viewModel.encryptionManager.verifyPin(pin)
            
            if (!isPinValid) {
                viewModel.events.emit(SettingsEvent.ShowError("Invalid PIN"))
                onComplete(false)
                // Returning here leaves the wallet, preferences and encryption data untouched.
                return
            }
            
            // Delete the active wallet
            val activeWallet = (viewModel.walletRepository as WalletRepositoryImpl).refreshAll()
            // When refreshAll gives null, deletion is skipped but preferences and encryption data
            // are still cleared.
            if (activeWallet != null) {
                (viewModel.walletRepository as WalletRepositoryImpl).deleteWallet(activeWallet.id)
            }
            
            // Clear preferences
            viewModel.prefs.edit().clear().apply()
            
            // Clear encryption data
            viewModel.encryptionManager.clearAllData()
            
            // Emitted only after every clearing step has returned, so onboarding is not reached
            // while these data remain.
            viewModel.events.emit(SettingsEvent.NavigateToOnboarding)
            onComplete(true)
            
        } catch (e: Exception) {
            // A failure midway leaves earlier steps done, such as the wallet deleted but
            // preferences kept.
            viewModel.events.emit(SettingsEvent.ShowError(e.message ?: "Failed to reset wallet"))
            onComplete(false)
        }
    }
}
