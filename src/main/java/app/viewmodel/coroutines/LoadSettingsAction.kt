package app.viewmodel.coroutines

import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.catch

// Observes the active wallet and passes each update on to the settings view model
suspend fun LoadSettingsAction(viewModel: SettingsViewModel) {
    val walletFlowInner = (viewModel.walletRepository as WalletRepositoryImpl).observeActiveWallet()
        .catch { e -> FlowErrorHandler(1).handle(this, e) }
    // Suspends until the flow ends or the caller is cancelled; upstream errors end it quietly.
    walletFlowInner.collect { settingsWalletUpdater(it, viewModel) }
}
