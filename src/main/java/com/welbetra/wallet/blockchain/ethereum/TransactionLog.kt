package com.welbetra.wallet.blockchain.ethereum

/**
 * Transaction log entry
 */
data class TransactionLog(
    val address: String,
    val topics: List<String>,
    val data: String,
    val blockNumber: Long,
    val transactionHash: String,
    val transactionIndex: Long,
    val blockHash: String,
    val logIndex: Long,
    val removed: Boolean
)
