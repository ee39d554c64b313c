/*
 * Describes a token contract and builds a display string for its total supply through
 * TokenBalance.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class TokenInfo(
    val address: String,
    val name: String,
    val symbol: String,
    val decimals: Int,
    val totalSupply: BigInteger
) {
    fun formattedTotalSupply(): String {
        return TokenBalance(totalSupply, decimals).format(2)
    }
}
