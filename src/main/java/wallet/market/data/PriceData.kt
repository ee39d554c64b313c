/*
 * Serializable price snapshot; each field decodes to null when its JSON key is absent.
 */
package wallet.market.data

import kotlinx.serialization.Serializable

@Serializable
data class PriceData(
    val usd: Double? = null,
    val usd_24h_change: Double? = null,
    val usd_market_cap: Double? = null
)
