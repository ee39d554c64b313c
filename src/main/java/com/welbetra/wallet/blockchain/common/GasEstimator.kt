package com.welbetra.wallet.blockchain.common

import java.math.BigInteger

/**
 * Gas/fee estimator.
 */
interface GasEstimator {
    /**
     * Get current gas price (Ethereum).
     */
    suspend fun getGasPrice(): BigInteger
    
    /**
     * Get base fee (EIP-1559).
     */
    suspend fun getBaseFee(): BigInteger
    
    /**
     * Get max priority fee (EIP-1559).
     */
    suspend fun getMaxPriorityFeePerGas(): BigInteger
    
    /**
     * Estimate gas for transaction.
     */
    suspend fun estimateGas(
        from: String,
        to: String,
        value: BigInteger,
        data: ByteArray = ByteArray(0)
    ): BigInteger
    
    /**
     * Estimate fees for different speeds.
     */
    suspend fun estimateFees(
        from: String,
        to: String,
        value: BigInteger,
        data: ByteArray = ByteArray(0)
    ): FeeEstimate
}
