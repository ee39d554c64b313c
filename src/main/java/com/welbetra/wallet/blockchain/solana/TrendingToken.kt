package com.welbetra.wallet.blockchain.solana

/**
 * Trending token
 */
data class TrendingToken(
    val address: String,
    val name: String?,
    val symbol: String?,
    val icon: String?,
    val price: Double,
    val priceChange24h: Double,
    val volume24h: Double,
    val rank: Int
)
