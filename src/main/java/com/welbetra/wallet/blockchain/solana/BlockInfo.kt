package com.welbetra.wallet.blockchain.solana

/**
 * Block information
 */
data class BlockInfo(
    val blockhash: String,
    val previousBlockhash: String,
    val parentSlot: Long,
    val blockTime: Long?,
    val blockHeight: Long?,
    val transactionCount: Int
)
