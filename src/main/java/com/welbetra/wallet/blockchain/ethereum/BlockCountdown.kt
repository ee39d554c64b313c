/*
 * Holds the current and target block, the blocks remaining and an estimated wait in seconds.
 */
package com.welbetra.wallet.blockchain.ethereum

data class BlockCountdown(
    val currentBlock: Long,
    val countdownBlock: Long,
    val remainingBlock: Long,
    val estimateTimeInSec: Double
)
