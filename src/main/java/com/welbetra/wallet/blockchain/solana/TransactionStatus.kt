/*
 * Lists the stages a transaction status lookup can report, including not found and failed.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Статус транзакции
 */
enum class TransactionStatus {
    NOT_FOUND,
    PROCESSING,
    CONFIRMED,
    FINALIZED,
    FAILED
}
