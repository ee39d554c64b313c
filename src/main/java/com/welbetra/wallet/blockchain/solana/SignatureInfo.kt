/*
 * Holds one signature record and derives success and confirmation flags from its error and status
 * strings.
 */
package com.welbetra.wallet.blockchain.solana

data class SignatureInfo(
    val signature: String,
    val slot: Long,
    val blockTime: Long?,
    val err: String?,
    val memo: String?,
    val confirmationStatus: String?
) {
    val isSuccess: Boolean get() = err == null
    /**
     * Only "confirmed" or "finalized" count; null or any other status gives false.
     */
    val isConfirmed: Boolean get() = confirmationStatus in listOf("confirmed", "finalized")
    val isFinalized: Boolean get() = confirmationStatus == "finalized"
}
