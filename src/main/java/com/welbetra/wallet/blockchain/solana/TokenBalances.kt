package com.welbetra.wallet.blockchain.solana

/**
 * Token balances of [address] with metadata, or an empty list when the call throws.
 */
suspend fun SolanaAdapter.tokenBalances(address: String): List<EnrichedTokenBalance> {
    return try {
        getTokenBalancesWithMetadata(address)
    } catch (e: Exception) {
        // Returning empty keeps a token failure from cancelling getPortfolio's sibling requests.
        emptyList()
    }
}
