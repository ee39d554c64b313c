/*
 * Carries a signature's slot, optional confirmation count, error text and status.
 */
package com.welbetra.wallet.blockchain.solana

data class SignatureStatus(
    val slot: Long,
    val confirmations: Int?,
    val err: String?,
    val confirmationStatus: String?
)
