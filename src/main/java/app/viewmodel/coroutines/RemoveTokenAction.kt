/*
 * Removes a custom token by contract address and reports through the callback: (true, null) on
 * success, otherwise false with a message.
 */
package app.viewmodel.coroutines

import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

/**
 * Удаляет токен из кастомных токенов
 */
class RemoveTokenAction (
    private val token: TokenUiModel,
    private val callback: (Boolean, String?) -> Unit,
    private val viewModel: HomeViewModel
) {

    suspend operator fun invoke() {
        try {
            // Native tokens are rejected before any repository call.
            if (token.isNative) {
                callback(false, "Cannot remove native token")
                return
            }

            val network = Network.fromChainId(token.networkChainId)
                ?: run {
                    callback(false, "Unknown network")
                    return
                }

            val result = viewModel.tokenRepository.removeToken(
                token.contractAddress,
                network
            )

            // Transactions are refreshed only after a successful removal, before the callback
            // fires.
            if (result.isSuccess) {
                viewModel.refreshTransactions()
                callback(true, null)
            } else {
                callback(false, result.exceptionOrNull()?.message ?: "Failed to remove token")
            }
        } catch (e: Exception) {
            callback(false, e.message ?: "Failed to remove token")
        }
    }
}
