package app.wallet.model

/** A transaction's status as the lists show it; a cancelled one shows as failed. */
enum class TransactionStatus2 { PENDING, CONFIRMED, FAILED }

typealias TransactionUiStatus = TransactionStatus2
