/*
 * Pairs one day's date and Unix timestamp with that day's gas limit.
 */
package com.welbetra.wallet.blockchain.ethereum

data class DailyGasLimit(
    val utcDate: String,
    val unixTimestamp: Long,
    val gasLimit: Long
)
