/*
 * Holds a coin's price and market figures; lastUpdated defaults to creation time in milliseconds.
 */
package app.sync

import java.math.BigDecimal

data class PriceData(
    val coinId: String,
    val price: BigDecimal,
    val change24h: Float = 0f,
    val change7d: Float? = null,
    val marketCap: BigDecimal? = null,
    val volume24h: BigDecimal? = null,
    val lastUpdated: Long = System.currentTimeMillis()
)
