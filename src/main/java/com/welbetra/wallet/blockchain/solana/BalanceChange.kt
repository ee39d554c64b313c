package com.welbetra.wallet.blockchain.solana

/**
 * Balance change from a single transaction
 */
data class BalanceChange(
    val txHash: String,
    val blockTime: Long,
    val preBalance: String,
    val postBalance: String,
    val changeAmount: String
)
