/*
 * Holds a raw integer amount, its decimal count, and a floating display amount.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class TokenBalance(
    val amount: BigInteger,
    val decimals: Int,
    val uiAmount: Double
)
