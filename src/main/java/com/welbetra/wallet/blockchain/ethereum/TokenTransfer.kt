/*
 * Records one token transfer with its block, gas and token details, and converts its value and
 * timestamp to display units.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger

data class TokenTransfer(
    val blockNumber: Long,
    val timestamp: Long,
    val hash: String,
    val nonce: Long,
    val blockHash: String,
    val from: String,
    val contractAddress: String,
    val to: String,
    val value: BigInteger,
    val tokenName: String,
    val tokenSymbol: String,
    val tokenDecimal: Int,
    val transactionIndex: Int,
    val gas: Long,
    val gasPrice: BigInteger,
    val gasUsed: Long,
    val cumulativeGasUsed: Long,
    val input: String,
    val confirmations: Long
) {
    fun formattedValue(): BigDecimal {
        // Dividing by ten to the tokenDecimal power moves the decimal point, so 1500000 with
        // tokenDecimal 6 gives 1.5.
        return value.toBigDecimal().divide(BigDecimal.TEN.pow(tokenDecimal))
    }
    
    fun timestampMillis(): Long {
        // Treats timestamp as seconds, so 2 becomes 2000.
        return timestamp * 1000
    }
}
