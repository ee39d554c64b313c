/*
 * Serializable snapshot of candles for one coinId and day span, together with the time it was
 * cached.
 */
package app.data.transaction

import com.welbetra.wallet.data.local.CachedCandle
import kotlinx.serialization.Serializable

@Serializable
data class CachedChartData(
    val coinId: String,
    val days: Int,
    val candles: List<CachedCandle>,
    val cachedAt: Long,
)
