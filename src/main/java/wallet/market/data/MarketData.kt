/*
 * Serializable per-coin market figures. The three maps take string keys, the change fields are
 * single numbers, and any field absent from the JSON decodes as null.
 */
package wallet.market.data

import kotlinx.serialization.Serializable

@Serializable
data class MarketData(
    val current_price: Map<String, Double>? = null,
    val market_cap: Map<String, Double>? = null,
    val total_volume: Map<String, Double>? = null,
    val price_change_24h: Double? = null,
    val price_change_percentage_24h: Double? = null,
    val price_change_percentage_7d: Double? = null,
    val price_change_percentage_30d: Double? = null
)
