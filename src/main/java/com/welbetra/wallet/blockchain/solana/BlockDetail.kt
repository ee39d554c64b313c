/*
 * Summarizes one block: slot, hash, parent slot, time, transaction count, leader and reward.
 */
package com.welbetra.wallet.blockchain.solana

data class BlockDetail(
    val slot: Long,
    val blockhash: String?,
    val parentSlot: Long,
    val blockTime: Long,
    val txCount: Int,
    val leader: String?,
    val reward: Long
)
