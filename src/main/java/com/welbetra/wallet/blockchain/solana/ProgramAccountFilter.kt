package com.welbetra.wallet.blockchain.solana

/**
 * Filter for getProgramAccounts
 */
sealed class ProgramAccountFilter {
    /** Filter by account data size */
    data class DataSize(val size: Long) : ProgramAccountFilter()

    /** Filter by memory comparison at offset */
    data class Memcmp(val offset: Int, val bytes: String) : ProgramAccountFilter()
}
