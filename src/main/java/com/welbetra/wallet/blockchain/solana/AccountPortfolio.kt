/*
 * Holds the SOL balance as text, with USD amounts as Double.
 */
package com.welbetra.wallet.blockchain.solana

data class AccountPortfolio(
    val totalUsd: Double,
    val solBalance: String,
    val solBalanceUsd: Double,
    val tokens: List<PortfolioToken>
)
