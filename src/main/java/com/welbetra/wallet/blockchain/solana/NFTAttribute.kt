/*
 * Pairs an NFT trait type with its value, both stored as plain strings.
 */
package com.welbetra.wallet.blockchain.solana

data class NFTAttribute(
    val traitType: String,
    val value: String
)
