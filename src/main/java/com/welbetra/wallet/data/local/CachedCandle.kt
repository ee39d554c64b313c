/*
 * Serializable candle holding a timestamp and open, high, low and close prices.
 */
package com.welbetra.wallet.data.local

import kotlinx.serialization.Serializable

@Serializable
data class CachedCandle(
    val timestamp: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double
)
