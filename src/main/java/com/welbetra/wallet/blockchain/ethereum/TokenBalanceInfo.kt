/*
 * Pairs a contract's raw token balance with its decimals, symbol and display text.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class TokenBalanceInfo(
    val contractAddress: String,
    val balance: BigInteger,
    val decimals: Int,
    val symbol: String,
    val formattedBalance: String
)
