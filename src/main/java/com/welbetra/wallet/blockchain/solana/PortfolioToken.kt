/*
 * One token holding with metadata, a string balance, decimals, and USDT price and value.
 */
package com.welbetra.wallet.blockchain.solana

data class PortfolioToken(
    val tokenAddress: String,
    val tokenName: String?,
    val tokenSymbol: String?,
    val tokenIcon: String?,
    val balance: String,
    val decimals: Int,
    val priceUsdt: Double,
    val valueUsdt: Double
)
