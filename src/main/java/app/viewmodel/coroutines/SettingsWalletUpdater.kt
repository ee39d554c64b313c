/*
 * Copies a wallet's name and backup flag into the settings state while every other field keeps its
 * value. A null wallet leaves the state unchanged.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Wallet
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.getAndUpdate

suspend fun settingsWalletUpdater(wallet: Wallet?, model: SettingsViewModel) {
    if (wallet != null) {
        model.settingsState.getAndUpdate { current ->
            current.copy(
                walletName = wallet.name,
                isBackedUp = wallet.isBackedUp
            )
        }
    }
}
