/*
 * Holds one block's slot, block time, transaction count and optional leader.
 */
package com.welbetra.wallet.blockchain.solana

data class BlockSummary(
    val slot: Long,
    val blockTime: Long,
    val txCount: Int,
    val leader: String?,
)
