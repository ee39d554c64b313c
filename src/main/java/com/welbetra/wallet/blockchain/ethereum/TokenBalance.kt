/*
 * Stores a token amount as an integer count of smallest units plus its decimals, and converts it
 * to and from decimal amounts for display and input.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Баланс токена с учетом десятичных знаков.
 */
data class TokenBalance(
    val raw: BigInteger,
    val decimals: Int
) {
    /**
     * Человекочитаемая сумма.
     */
    val amount: BigDecimal
        get() {
            // The division is exact because the scale equals decimals: raw 1500000 with decimals 6
            // gives 1.500000.
            return BigDecimal(raw).divide(
                BigDecimal.TEN.pow(decimals),
                decimals,
                RoundingMode.DOWN
            )
        }

    /**
     * Проверить, является ли баланс нулевым.
     */
    fun isZero(): Boolean = raw == BigInteger.ZERO

    /**
     * Проверить, достаточно ли баланса.
     */
    fun isSufficient(amount: BigInteger): Boolean = raw >= amount

    /**
     * Форматировать для отображения.
     */
    fun format(maxDecimals: Int = 4): String {
        val amount = this.amount
        // With decimals 6 and the default 4, 1.234567 shows as "1.2345", and 1.500000 shows as
        // "1.5".
        val scale = minOf(maxDecimals, decimals)
        return amount.setScale(scale, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
    }

    companion object {
        val ZERO = TokenBalance(BigInteger.ZERO, 18)

        fun fromAmount(amount: String, decimals: Int): TokenBalance {
            // Digits past decimals are dropped, so "1.2345678" with 6 decimals gives raw 1234567.
            val raw = BigDecimal(amount).multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
            return TokenBalance(raw, decimals)
        }
    }
}
