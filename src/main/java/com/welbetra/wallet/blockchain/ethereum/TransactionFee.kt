package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Transaction fee information
 *
 * @param gasLimit Gas limit for the transaction
 * @param gasPrice Gas price in wei
 * @param feeWei Total fee in wei
 * @param feeEth Total fee in ETH (human-readable)
 * @param estimatedTimeSeconds Estimated confirmation time in seconds
 */
data class TransactionFee(
    val gasLimit: Long,
    val gasPrice: BigInteger,
    val feeWei: BigInteger,
    val feeEth: String,
    val estimatedTimeSeconds: Int
) {
    /** Gas price in Gwei */
    fun gasPriceGwei(): Double = gasPrice.toDouble() / 1e9
}
