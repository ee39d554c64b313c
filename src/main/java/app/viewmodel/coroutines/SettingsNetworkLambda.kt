package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import app.wallet.repository.WalletRepositoryImpl

/**
 * Корутинный блок из SettingsViewModel: вызов репозитория для выбранной сети и передача его результата в callback.
 * Исключение (в том числе брошенное самим callback) передаётся в callback как Result.failure.
 */
suspend fun settingsNetworkLambda(viewModel: SettingsViewModel, key: kotlin.String, network: Network, callback: (Result<Any?>) -> Unit) {
    try {
        // A repository that is not WalletRepositoryImpl throws ClassCastException here, which
        // reaches callback as a failure.
        val result = (viewModel.walletRepository as WalletRepositoryImpl).refreshBalance(key, network)
        callback(result)
    } catch (e: Exception) {
        callback(Result.failure(e))
    }
}
