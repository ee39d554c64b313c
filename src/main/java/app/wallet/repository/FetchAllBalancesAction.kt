/*
 * Starts one async balance fetch per token in the caller's scope and suspends until all of them
 * finish. Each fetch writes its own cache entry, so nothing is returned, and an empty token list
 * returns at once.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.domain.model.Network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fetches the balances of all given tokens concurrently.
 */
internal suspend inline fun TokenRepositoryImpl.fetchAllBalances(self: TokenRepositoryImpl, scope: CoroutineScope, tokens: List<TokenEntity>, network: Network, address: String) {
        val jobs = tokens.map { token ->
            scope.async {
                fetchTokenBalance(self, token, network, address)
            }
        }
        jobs.awaitAll()
    }
