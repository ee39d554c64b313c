/*
 * Serializable candle list for one coin and day span, with its cache time.
 */
package com.welbetra.wallet.data.local

import kotlinx.serialization.Serializable

@Serializable
data class CachedChartData(
    val coinId: String,
    val days: Int,
    val candles: List<CachedCandle>,
    val cachedAt: Long
)
