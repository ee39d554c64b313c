/*
 * Wraps a single per-signature fee amount in lamports as an immutable value.
 */
package com.welbetra.wallet.blockchain.solana

data class FeeCalculator(
    val lamportsPerSignature: Long
)
