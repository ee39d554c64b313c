/*
 * Holds one parsed Solscan transaction, reporting success only for the status text "Success" or
 * "success", and converting the lamport fee to SOL.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Parsed transaction from Solscan.
 */
data class SolscanTransaction(
    val txHash: String,
    val slot: Long,
    val blockTime: Long,
    val status: String,
    val fee: Long,               // lamports
    val signer: List<String>,
    val parsedInstructions: List<ParsedInstruction>,
    val recentBlockhash: String?
) {
    val isSuccess: Boolean get() = status == "Success" || status == "success"
    /**
     * Divides by 1e9 as a Double, so a fee of 5000 gives 0.000005.
     */
    val feeInSol: Double get() = fee / 1_000_000_000.0
}
