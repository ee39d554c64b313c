/*
 * Holds low, medium and high fees in smallest units, with the unit name and decimal count used to
 * scale each to whole units.
 */
package com.welbetra.wallet.blockchain.common

import java.math.BigDecimal
import java.math.BigInteger

data class FeeEstimate(
    val low: BigInteger,
    val medium: BigInteger,
    val high: BigInteger,
    val unit: String,
    val decimals: Int
) {
    fun getLowFormatted(): BigDecimal = formatFee(low)
    fun getMediumFormatted(): BigDecimal = formatFee(medium)
    fun getHighFormatted(): BigDecimal = formatFee(high)
    
    /**
     * Divides by ten to the power of decimals. For example, 1500 with decimals 3 gives 1.5.
     */
    private fun formatFee(fee: BigInteger): BigDecimal {
        return fee.toBigDecimal().divide(BigDecimal.TEN.pow(decimals))
    }
}
