/*
 * Holds one market's base and quote tokens, source, price, 24-hour volume and liquidity as plain
 * values.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenMarket(
    val ammId: String?,
    val source: String?,
    val baseToken: String?,
    val quoteToken: String?,
    val price: Double,
    val volume24h: Double,
    val liquidity: Double
)
