/*
 * Holds four speed tiers of gas price and a base fee, all in wei, and derives Gwei values as
 * Double.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * baseFee is zero when a caller omits it.
 */
data class GasPrice(
    val slow: BigInteger,
    val standard: BigInteger,
    val fast: BigInteger,
    val instant: BigInteger,
    val baseFee: BigInteger = BigInteger.ZERO
) {
    // Prices converted from wei to Gwei
    fun slowGwei(): Double = slow.toDouble() / 1_000_000_000.0
    /**
     * For example, 1_500_000_000 wei gives 1.5 Gwei.
     */
    fun standardGwei(): Double = standard.toDouble() / 1_000_000_000.0
    fun fastGwei(): Double = fast.toDouble() / 1_000_000_000.0
    fun instantGwei(): Double = instant.toDouble() / 1_000_000_000.0
}
