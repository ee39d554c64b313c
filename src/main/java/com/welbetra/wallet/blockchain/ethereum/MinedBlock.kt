package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Result of mining a block
 */
data class MinedBlock(
    val blockNumber: Long,
    val timestamp: Long,
    val blockReward: BigInteger
)
