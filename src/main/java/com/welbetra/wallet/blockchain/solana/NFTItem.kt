/*
 * Describes one NFT by address; every other field, attributes included, may be null.
 */
package com.welbetra.wallet.blockchain.solana

data class NFTItem(
    val address: String,
    val name: String?,
    val symbol: String?,
    val image: String?,
    val collectionId: String?,
    val owner: String?,
    val attributes: List<NFTAttribute>?
)
