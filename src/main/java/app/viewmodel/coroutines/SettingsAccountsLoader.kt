/*
 * Reloads the wallet's accounts and publishes them as network items. walletState is set to
 * loading, the refreshed accounts are turned into networks, and then walletState and settingsState
 * are updated in that order. On failure, loading is cleared and the message is stored, leaving
 * settingsState and earlier networks unchanged.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.update

class SettingsAccountsLoader(private val viewModel: SettingsViewModel) {
    suspend fun load() {
        // Update wallet state first
        viewModel.walletState.update { it.copy(isLoading = true) }

        try {
            val refreshedWallet = viewModel.walletRepository.refreshAll()
            // A null refresh result yields an empty account list, not an error.
            val wallets = refreshedWallet?.accounts ?: emptyList()
            val networks = viewModel.buildNetworkItems(wallets)

            // Update wallet state with networks
            viewModel.walletState.update {
                it.copy(
                    isLoading = false,
                    networks = networks,
                )
            }

            // Update settings state with network count
            viewModel.settingsState.update {
                it.copy(
                    enabledNetworkCount = networks.count { network -> network.isEnabled },
                )
            }
        } catch (e: Exception) {
            viewModel.walletState.update {
                it.copy(
                    isLoading = false,
                    error = e.message,
                )
            }
        }
    }
}
