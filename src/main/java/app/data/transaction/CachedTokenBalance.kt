/*
 * A serializable snapshot of one token's balance and price on a network chain, with amounts held
 * as strings and a cachedAt stamp.
 */
package app.data.transaction

import kotlinx.serialization.Serializable

@Serializable
data class CachedTokenBalance(
    val tokenId: String,
    val symbol: String,
    val name: String,
    val balance: String,
    val balanceUsd: String,
    val priceUsd: String,
    val priceChange24h: Double,
    val networkChainId: Int,
    val logoUrl: String?,
    val contractAddress: String,
    val decimals: Int,
    val cachedAt: Long
)
