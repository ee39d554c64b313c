/*
 * Holds a gas limit with either legacy or fee-market pricing.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class GasEstimation(
    val gasLimit: Long,
    val gasPrice: BigInteger? = null, // Legacy
    val maxFeePerGas: BigInteger? = null, // EIP-1559
    val maxPriorityFeePerGas: BigInteger? = null
) {
    /**
     * Uses maxFeePerGas first, then gasPrice, else zero, so 21000 gas at a fee of 2 gives 42000.
     */
    fun maxCost(): BigInteger = (maxFeePerGas ?: gasPrice ?: BigInteger.ZERO) * BigInteger.valueOf(gasLimit)
}
