package app.coingecko

/**
 * Cached 24h price change with timestamp.
 *
 * @property priceChange The cached price change data
 * @property timestamp When the data was cached
 */
data class CachedPriceChange(
    val priceChange: PriceChange,
    val timestamp: Long
)
