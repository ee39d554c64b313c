/*
 * Holds a coin's price with its 24-hour absolute and percentage change.
 */
package app.coingecko

import java.math.BigDecimal

data class PriceChange(
    val price: BigDecimal,
    val change24h: BigDecimal,
    val changePercent24h: BigDecimal
)
