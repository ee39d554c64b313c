/*
 * Holds a Solscan transaction summary, treating only the exact status strings "Success" or
 * "success" as successful.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * A transaction summary from Solscan.
 */
data class SolscanTransactionSummary(
    val txHash: String,
    val blockTime: Long,
    val slot: Long,
    val status: String,
    val fee: Long,
    val signer: List<String>
) {
    val isSuccess: Boolean get() = status == "Success" || status == "success"
}
