/*
 * Holds one price sample with its timestamp, used for market-chart points.
 */
package app.coingecko

import java.math.BigDecimal

data class PricePoint(
    val timestamp: Long,
    val price: BigDecimal
)
