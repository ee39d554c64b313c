/*
 * A search wrapper where a missing coins key decodes as null, unlike an empty list.
 */
package wallet.market.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val coins: List<SearchCoin>? = null
)
