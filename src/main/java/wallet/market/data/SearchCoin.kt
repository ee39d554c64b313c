/*
 * A search result with id, name and symbol required. Decoding fails without them, while the rest
 * default to null.
 */
package wallet.market.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchCoin(
    val id: String,
    val name: String,
    val symbol: String,
    val market_cap_rank: Int? = null,
    val thumb: String? = null,
    val large: String? = null
)
