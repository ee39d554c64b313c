package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import app.wallet.repository.WalletRepositoryImpl

/**
 * Корутинный блок из SettingsViewModel: вызов репозитория и передача его результата в callback.
 * Исключение (в том числе брошенное самим callback) передаётся в callback как Result.failure.
 */
suspend fun settingsFetchLambda(viewModel: SettingsViewModel, key: kotlin.String, callback: (Result<Any?>) -> Unit) {
    try {
        // The cast throws ClassCastException for any other repository type, and the catch below
        // passes it to callback as a failure.
        val result = (viewModel.walletRepository as WalletRepositoryImpl).deleteWallet(key)
        callback(result)
    } catch (e: Exception) {
        callback(Result.failure(e))
    }
}
