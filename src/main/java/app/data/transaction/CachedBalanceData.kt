/*
 * Serializable balance snapshot with amounts as strings and cachedAt in epoch milliseconds.
 */
package app.data.transaction

import kotlinx.serialization.Serializable

@Serializable
data class CachedBalanceData(
    val tokens: List<CachedTokenBalance>,
    val totalBalanceUsd: String,
    val cachedAt: Long,
)
