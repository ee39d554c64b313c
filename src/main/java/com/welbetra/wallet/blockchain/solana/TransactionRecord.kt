package com.welbetra.wallet.blockchain.solana

/**
 * Запись транзакции в истории
 */
data class TransactionRecord(
    val signature: String,
    val slot: Long,
    val blockTime: Long?,
    val status: TransactionRecordStatus,
    val fee: Long?,
    val type: TransactionType
)
