package com.welbetra.wallet.blockchain.ethereum

/**
 * Transaction execution status
 */
data class TransactionExecutionStatus(
    val isError: Boolean,
    val errDescription: String
)
