/*
 * Holds one token transfer and renders its raw integer amount as a decimal scaled by the token's
 * decimals.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

data class WalletTokenTransfer(
    val hash: String,
    val blockNumber: Long,
    val timestamp: Long,
    val from: String,
    val to: String,
    val value: BigInteger,
    val contractAddress: String,
    val tokenName: String,
    val tokenSymbol: String,
    val tokenDecimals: Int,
    val gasPrice: BigInteger,
    val gasUsed: Long,
    val confirmations: Long,
    val isIncoming: Boolean
) {
    fun formattedValue(): String {
        val factor = BigDecimal.TEN.pow(tokenDecimals)
        // Truncates to at most 8 fraction digits: 1234567890123456789 at 18 decimals gives
        // 1.23456789, printed without exponent notation.
        return BigDecimal(value)
            .divide(factor, tokenDecimals.coerceAtMost(8), RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
    }

    /**
     * Multiplies by 1000, so 1700000000 becomes 1700000000000.
     */
    fun timestampMillis(): Long = timestamp * 1000
}
