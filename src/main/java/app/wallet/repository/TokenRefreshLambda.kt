/*
 * Refreshes token balances for one address on one network: it drops matching cache entries, then
 * fetches balances for the enabled tokens.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Network
import h1.DialogConfirmLambda
import s3.CoroutineScope
import s3.coroutineScope

class TokenRefreshLambda(
    private val repository: TokenBalanceSource,
    private val network: Network,
    private val address: String,
) {

    suspend fun invoke(scope: CoroutineScope): Result<Unit> = try {
        repository.cache.entries.removeAll(DialogConfirmLambda(6, address, network))
        val tokens = repository.tokenDao.getEnabledTokensByNetwork(network.chainId)
        // Any exception from fetching reaches the catch and is returned as Result.failure.
        coroutineScope { FetchAllBalancesAction(tokens, network, repository, address).invoke(this) }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
