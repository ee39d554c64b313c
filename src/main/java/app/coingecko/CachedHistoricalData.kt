package app.coingecko

/**
 * Cached historical data with timestamp.
 *
 * @property pricePoints List of price data points
 * @property timestamp When the data was cached
 */
data class CachedHistoricalData(
    val pricePoints: List<PricePoint>,
    val timestamp: Long
)
