package app.coingecko

import java.math.BigDecimal

/**
 * Price data for a coin.
 *
 * @property price Current price
 * @property change24h 24-hour price change in the target currency (null if not requested)
 * @property changePercent24h 24-hour percentage change (null if not requested or the price is not positive)
 * @property lastUpdatedAt Unix timestamp of last update
 */
data class CoinGeckoPriceData(
    val price: BigDecimal,
    val change24h: BigDecimal?,
    val changePercent24h: BigDecimal?,
    val lastUpdatedAt: Long?
)
