package com.welbetra.wallet.blockchain.solana

import kotlin.coroutines.cancellation.CancellationException

/**
 * Token balances of [address] with metadata, or an empty list when the call fails.
 */
suspend fun SolanaAdapter.tokenBalances(address: String): List<EnrichedTokenBalance> {
    return try {
        getTokenBalancesWithMetadata(address)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Returning empty keeps a token failure from cancelling getPortfolio's sibling requests.
        emptyList()
    }
}
