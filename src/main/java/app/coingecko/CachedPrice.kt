package app.coingecko

import java.math.BigDecimal

/**
 * Cached price with timestamp.
 *
 * @property price The cached price value
 * @property timestamp When the price was cached
 */
data class CachedPrice(
    val price: BigDecimal,
    val timestamp: Long
)
