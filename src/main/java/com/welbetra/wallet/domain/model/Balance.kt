package com.welbetra.wallet.domain.model

import java.math.BigDecimal
import java.math.BigInteger

/**
 * Represents a balance for a specific token/coin
 */
data class Balance(
    val amount: BigInteger,
    val decimals: Int,
    val formattedValue: String,
    val symbol: String
) {
    /**
     * Returns the balance as a decimal value in native units
     */
    fun getDecimalValue(): BigDecimal {
        // Dividing by a power of ten always terminates, so this is exact, e.g. 1500 with 3
        // decimals gives 1.5. Negative decimals throw.
        return BigDecimal(amount).divide(BigDecimal.TEN.pow(decimals))
    }
    
    /**
     * Returns true if this represents a positive balance
     */
    fun isPositive(): Boolean = amount > BigInteger.ZERO
    
    /**
     * Returns true if this is zero balance
     */
    fun isZero(): Boolean = amount == BigInteger.ZERO
    
    companion object {
        /**
         * Creates a Balance from a decimal value
         */
        fun fromDecimal(value: BigDecimal, decimals: Int, symbol: String): Balance {
            // Digits past the given decimals are dropped, e.g. 1.239 with 2 decimals gives 123.
            val amount = value.multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
            return Balance(
                amount = amount,
                decimals = decimals,
                formattedValue = value.toPlainString(),
                symbol = symbol
            )
        }
        
        /**
         * Creates a zero balance
         */
        fun zero(symbol: String, decimals: Int = 18): Balance {
            // The text is "0.00" whatever decimals is.
            return Balance(
                amount = BigInteger.ZERO,
                decimals = decimals,
                formattedValue = "0.00",
                symbol = symbol
            )
        }
    }
}
