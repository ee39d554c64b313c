/*
 * Serializable balance record for a single token, where balance and price amounts are strings, the
 * 24-hour change is a double and each entry carries its own cache time.
 */
package com.welbetra.wallet.data.local

import kotlinx.serialization.Serializable

@Serializable
data class CachedTokenBalance(
    val tokenId: String,
    val symbol: String,
    val name: String,
    val balance: String,
    val balanceUsd: String,
    val priceUsd: String,
    val priceChange24h: Double,
    val networkChainId: Int,
    val logoUrl: String?,
    val contractAddress: String,
    val decimals: Int,
    val cachedAt: Long
)
