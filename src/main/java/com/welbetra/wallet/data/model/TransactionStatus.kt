/*
 * Lists the states a transaction can be in; TransactionEntity defaults to PENDING.
 */
package com.welbetra.wallet.data.model

enum class TransactionStatus {
    PENDING,
    CONFIRMED,
    FAILED,
    DROPPED,
    REPLACED
}
