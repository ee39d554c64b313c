package com.welbetra.wallet.domain.model

/**
 * Transaction status enum
 */
enum class TransactionStatus {
    PENDING,
    CONFIRMED,
    FAILED,
    /**
     * isSuccessful, isPending and isFailed all return false for CANCELLED.
     */
    CANCELLED
}
