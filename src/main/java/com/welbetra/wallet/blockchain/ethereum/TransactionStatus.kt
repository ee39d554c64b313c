/*
 * Reports a transaction's state by hash, with receipt details that stay null until known. Each
 * flag just tests the status value, so NOT_FOUND leaves all three false.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Статус транзакции
 */
data class TransactionStatus(
    val hash: String,
    val status: TxStatus,
    val confirmations: Long,
    val blockNumber: Long?,
    val gasUsed: Long?,
    val effectiveGasPrice: BigInteger?,
    val error: String?
) {
    val isConfirmed: Boolean
        get() = status == TxStatus.CONFIRMED
    
    val isFailed: Boolean
        get() = status == TxStatus.FAILED
    
    val isPending: Boolean
        get() = status == TxStatus.PENDING
}
