/*
 * Lists the kinds of transaction; Transaction.createPending always assigns SEND.
 */
package com.welbetra.wallet.domain.model

/**
 * Transaction type enum
 */
enum class TransactionType {
    SEND,
    RECEIVE,
    SWAP,
    CONTRACT_INTERACTION,
    APPROVAL
}
