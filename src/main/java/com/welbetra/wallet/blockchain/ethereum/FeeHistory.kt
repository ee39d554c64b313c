/*
 * Holds per-block base fees, gas-used ratios and priority-fee rewards, starting at oldestBlock.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class FeeHistory(
    val oldestBlock: Long,
    val baseFeePerGas: List<BigInteger>,
    val gasUsedRatio: List<Double>,
    val reward: List<List<BigInteger>> // Приоритетные комиссии
)
