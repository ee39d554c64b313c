package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Light-weight description of the fee predicted for a transaction.
 *
 * @param gasLimit  Number of gas units the transaction will consume
 * @param gasPrice  Gas price in wei, if known.
 * @param maxFeePerGas  EIP-1559 upper bound gas price, if known.
 * @param maxPriorityFeePerGas  EIP-1559 priority fee, if known.
 * @param estimatedFee  Total network fee in wei.
 * @param isEip1559  True when the estimate is for an EIP-1559 style transaction.
 */
data class TransactionFeeEstimate(
    val gasLimit: Long,
    val gasPrice: BigInteger?,
    val maxFeePerGas: BigInteger?,
    val maxPriorityFeePerGas: BigInteger?,
    val estimatedFee: BigInteger,
    val isEip1559: Boolean
) {
    /** Estimated fee expressed in ETH (18 decimals assumption). */
    fun estimatedFeeEth(): String = "%.8f".format(java.util.Locale.ROOT, estimatedFee.toDouble() / 1e18).trimEnd('0').trimEnd('.')

    /** Gas price expressed in Gwei for display convenience. */
    fun gasPriceGwei(): Double? = gasPrice?.let { it.toDouble() / 1e9 }

    /**
     * EIP-1559 cap converted from wei to Gwei, or null when maxFeePerGas is null; e.g.
     * 30_000_000_000 wei gives 30.0.
     */
    fun maxFeeGwei(): Double? = maxFeePerGas?.let { it.toDouble() / 1e9 }
    /**
     * Priority fee in Gwei, null when unknown; e.g. 1_500_000_000 wei gives 1.5. Passing through
     * Double can round very large values.
     */
    fun maxPriorityFeeGwei(): Double? = maxPriorityFeePerGas?.let { it.toDouble() / 1e9 }
}
