package com.welbetra.wallet.blockchain.solana

/**
 * Статус транзакции в истории
 */
enum class TransactionRecordStatus {
    /**
     * This enum is separate from TransactionStatus; only CONFIRMED and FAILED share names.
     */
    PENDING,
    CONFIRMED,
    SUCCESS,
    FAILED
}
