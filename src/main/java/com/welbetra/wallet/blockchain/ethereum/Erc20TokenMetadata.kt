/*
 * Holds ERC-20 token metadata and renders the total supply scaled by decimals.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

data class Erc20TokenMetadata(
    val contractAddress: String,
    val name: String,
    val symbol: String,
    val decimals: Int,
    val totalSupply: BigInteger
) {
    /**
     * Получить общее предложение в читаемом формате
     */
    fun formattedTotalSupply(): String {
        // totalSupply 1234567 with 4 decimals gives 123.45 (truncated). 1000000 with 6 decimals
        // gives "1", not "1.00" or an exponent.
        val divisor = BigDecimal.TEN.pow(decimals)
        return BigDecimal(totalSupply).divide(divisor, 2, RoundingMode.DOWN)
            .stripTrailingZeros().toPlainString()
    }
}
