/*
 * Pairs a slot number with the prioritization fee recorded for it.
 */
package com.welbetra.wallet.blockchain.solana

data class PrioritizationFee(
    val slot: Long,
    val prioritizationFee: Long
)
