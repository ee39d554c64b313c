/*
 * Pairs a list of NFT items with a separately stored total count.
 */
package com.welbetra.wallet.blockchain.solana

data class NFTItemsResponse(
    val items: List<NFTItem>,
    val total: Int
)
