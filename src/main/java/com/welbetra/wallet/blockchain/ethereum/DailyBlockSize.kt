/*
 * Pairs one day's date and Unix timestamp with a block size in bytes.
 */
package com.welbetra.wallet.blockchain.ethereum

data class DailyBlockSize(
    val utcDate: String,
    val unixTimestamp: Long,
    val blockSizeBytes: Long
)
