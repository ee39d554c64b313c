/*
 * Serializable chart payload: each outer list holds numeric rows, and every series defaults to
 * null when its JSON key is missing.
 */
package wallet.market.data

import kotlinx.serialization.Serializable

@Serializable
data class MarketChartResponse(
    val prices: List<List<Double>>? = null,
    val market_caps: List<List<Double>>? = null,
    val total_volumes: List<List<Double>>? = null
)
