/*
 * Summarises one address's SOL and token holdings with USD values.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class Portfolio(
    val address: String,
    val solBalance: BigInteger,
    val solBalanceUsd: Double,
    val totalUsd: Double,
    val tokens: List<EnrichedTokenBalance>
) {
    /**
     * Lamports to SOL: 2_500_000_000 gives 2.5.
     */
    val solBalanceInSol: Double get() = solBalance.toDouble() / 1_000_000_000.0
}
