/*
 * Holds an account's lamport balance, owner, executable flag, rent epoch, space and untyped data.
 */
package com.welbetra.wallet.blockchain.solana

data class ParsedAccountInfo(
    val lamports: Long,
    val owner: SolanaAddress,
    val executable: Boolean,
    val rentEpoch: Long,
    val data: Any?,
    val space: Long
)
