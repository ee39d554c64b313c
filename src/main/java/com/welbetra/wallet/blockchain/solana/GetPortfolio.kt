package com.welbetra.wallet.blockchain.solana

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Fetches the SOL balance, the token balances and the Solscan portfolio in parallel
 * and assembles them into a single [Portfolio]. Without Solscan data the USD values are 0.0.
 */
suspend fun SolanaAdapter.getPortfolio(address: String): Portfolio = coroutineScope {
    val solFuture = async { solBalance(address) }
    val tokensFuture = async { tokenBalances(address) }
    val solscanFuture = async { solscanPortfolio(address) }

    // Only the SOL balance can throw here, so its failure cancels the other two requests and
    // getPortfolio throws.
    val solLamports = solFuture.await()
    val tokenBalances = tokensFuture.await()
    val solscan = solscanFuture.await()

    val totalUsd = solscan?.totalUsd ?: 0.0
    val solUsd = solscan?.solBalanceUsd ?: 0.0

    Portfolio(
        address = address,
        solBalance = solLamports,
        solBalanceUsd = solUsd,
        totalUsd = totalUsd,
        tokens = tokenBalances,
    )
}
