package com.welbetra.wallet.blockchain.solana

/**
 * Solscan stake account.
 */
data class SolscanStakeAccount(
    val stakeAccount: String,
    val voter: String?,
    val stake: Long,
    val activationEpoch: Long,
    val deactivationEpoch: Long?,
    val state: String
)
