/*
 * Holds one gas-price snapshot whose safe, propose and fast prices are decimal Gwei values, and
 * converts each of those three to whole wei as a BigInteger.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger

data class GasOracle(
    val lastBlock: Long,
    val safeGasPrice: BigDecimal,
    val proposeGasPrice: BigDecimal,
    val fastGasPrice: BigDecimal,
    val suggestBaseFee: BigDecimal,
    val gasUsedRatio: List<Double>
) {

    /**
     * Multiplies by 10^9 and drops any fraction, so 25.5 Gwei gives 25500000000 wei and
     * 0.0000000001 Gwei gives 0.
     */
    fun fastGasPriceWei(): BigInteger {
        return fastGasPrice
            .multiply(BigDecimal.TEN.pow(9))
            .toBigInteger()
    }

    fun proposeGasPriceWei(): BigInteger {
        return proposeGasPrice
            .multiply(BigDecimal.TEN.pow(9))
            .toBigInteger()
    }

    fun safeGasPriceWei(): BigInteger {
        return safeGasPrice
            .multiply(BigDecimal.TEN.pow(9))
            .toBigInteger()
    }

}
