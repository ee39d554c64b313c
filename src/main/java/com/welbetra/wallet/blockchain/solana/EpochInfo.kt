/*
 * Holds epoch position as slot counts; block height and transaction count may be null.
 */
package com.welbetra.wallet.blockchain.solana

data class EpochInfo(
    val epoch: Long,
    val slotIndex: Long,
    val slotsInEpoch: Long,
    val absoluteSlot: Long,
    val blockHeight: Long?,
    val transactionCount: Long?
)
