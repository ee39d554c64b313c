package com.welbetra.wallet.data.model

/** Kind of a stored transaction, kept by name in transactions.transaction_type. */
enum class TransactionType {
    TRANSFER,
    TOKEN_TRANSFER,
    CONTRACT_CALL,
    SWAP,
    APPROVAL
}
