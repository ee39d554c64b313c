/*
 * Holds one NFT collection's metadata; only the id, item count and holder count are non-null.
 */
package com.welbetra.wallet.blockchain.solana

data class NFTCollection(
    val collectionId: String,
    val name: String?,
    val symbol: String?,
    val description: String?,
    val image: String?,
    val floorPrice: Double?,
    val volume24h: Double?,
    val totalItems: Int,
    val holders: Int
)
