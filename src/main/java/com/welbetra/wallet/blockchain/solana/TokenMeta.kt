/*
 * Carries descriptive and market data for one token keyed by its address; every field except
 * address, decimals and holder may be null.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Supply is a nullable String here, unlike the BigInteger supply in TokenMintInfo.
 */
data class TokenMeta(
    val address: String,
    val name: String?,
    val symbol: String?,
    val icon: String?,
    val decimals: Int,
    val supply: String?,
    val holder: Long,
    val creator: String?,
    val website: String?,
    val twitter: String?,
    val tag: List<String>?,
    val coingeckoId: String?,
    val marketCap: Double?,
    val price: Double?,
    val priceChange24h: Double?,
    val volume24h: Double?
)
