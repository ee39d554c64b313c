/*
 * Pairs a blockhash string with its lastValidBlockHeight value.
 */
package com.welbetra.wallet.blockchain.solana

data class BlockhashInfo(
    val blockhash: String,
    val lastValidBlockHeight: Long,
)
