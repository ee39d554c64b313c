/*
 * Serializable snapshot of cached token balances, their USD total and cache time.
 */
package com.welbetra.wallet.data.local

import kotlinx.serialization.Serializable

@Serializable
data class CachedBalanceData(
    val tokens: List<CachedTokenBalance>,
    val totalBalanceUsd: String,
    val cachedAt: Long
)
