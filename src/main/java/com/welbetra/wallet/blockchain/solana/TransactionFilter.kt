/*
 * Enumerates transaction filter options, each constant carrying a lowercase string value.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * 交易过滤条件
 */
enum class TransactionFilter(val value: String) {
    ALL("all"),
    SOL("sol"),
    SPL("spl"),
    UNKNOWN("unknown")
}
