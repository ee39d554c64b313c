/*
 * Holds account fields as plain values.
 */
package com.welbetra.wallet.blockchain.solana

data class AccountDetail(
    val address: String,
    val lamports: Long,
    val ownerProgram: String?,
    val type: String,
    val rentEpoch: Long,
    val executable: Boolean
) {
    /**
     * Computed on each read: 1_500_000_000 lamports gives 1.5.
     */
    val balanceInSol: Double get() = lamports / 1_000_000_000.0
}
