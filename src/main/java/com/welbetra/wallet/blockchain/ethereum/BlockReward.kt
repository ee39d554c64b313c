/*
 * Describes one block's miner, reward and timestamp, plus its uncles and the extra reward for
 * including them.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class BlockReward(
    val blockNumber: Long,
    val timestamp: Long,
    val blockMiner: String,
    val blockReward: BigInteger,
    val uncles: List<Any>,
    val uncleInclusionReward: BigInteger
)
