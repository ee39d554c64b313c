/*
 * Holds one token account's mint, raw balance, decimal count and display amount.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class AdapterTokenBalance(
    val mint: String,
    val tokenAccount: String,
    val balance: BigInteger,
    val decimals: Int,
    val uiAmount: Double
)
