/*
 * Loads balance information for several token contracts at once by starting one async request per
 * contract in the caller's scope.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun loadMultipleTokenBalances(
    scope: CoroutineScope,
    contracts: List<String>,
    adapter: EthereumAdapter,
    address: String,
): List<TokenBalanceInfo> {
    val deferreds = contracts.map { contract ->
        scope.async {
            fetchTokenBalanceInfo(
                adapter = adapter,
                address = address,
                contract = contract,
            )
        }
    }
    // Awaiting in list order keeps each result at its contract's position, and an empty list gives
    // an empty result.
    return deferreds.map { it.await() }
}
