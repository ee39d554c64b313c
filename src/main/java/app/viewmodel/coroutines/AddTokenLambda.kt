/*
 * Adds a token by contract address on the network matching a chain id and reports the outcome
 * through callback as a success flag plus an optional message. It looks up token info through the
 * home view model's token repository, saves it, and on success refreshes transactions before
 * calling callback(true, null). Failures, including thrown exceptions, call callback with false
 * and a message.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

class AddTokenLambda(
    private val chainId: Int,
    private val callback: (Boolean, String?) -> Unit,
    private val viewModel: HomeViewModel,
    private val tokenAddress: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val network = Network.fromChainId(chainId)
            if (network == null) {
                callback(false, "Unsupported network")
                return
            }

            // getOrNull turns a failed lookup into null, so that case reaches the contract-address
            // message in the else branch instead of the catch.
            val token = viewModel.tokenRepository.queryPrice(tokenAddress, network).getOrNull()

            if (token != null) {
                viewModel.tokenRepository.saveToken(token).fold(
                    onSuccess = {
                        viewModel.refreshTransactions()
                        callback(true, null)
                    },
                    onFailure = { error ->
                        callback(false, error.message ?: "Failed to add token")
                    }
                )
            } else {
                callback(false, "Failed to fetch token info. Check the contract address.")
            }
        } catch (e: Exception) {
            callback(false, e.message ?: "Failed to add token")
        }
    }
}
