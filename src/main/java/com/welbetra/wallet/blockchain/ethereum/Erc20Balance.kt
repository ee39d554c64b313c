package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Data class для баланса токена ERC-20
 */
data class Erc20Balance(
    val contractAddress: String, // Адрес контракта токена
    val balance: BigInteger,     // Баланс в наименьших единицах (wei-аналог)
    val decimals: Int,           // Количество десятичных знаков
    val symbol: String,          // Символ токена (USDT, USDC, etc)
    val name: String             // Полное название токена
) {

    /**
     * Возвращает баланс в читаемом формате с учетом decimals
     * Например: 1500000 с decimals=6 вернет 1.500000
     */
    fun toReadableAmount(): BigDecimal {
        // pow throws ArithmeticException for negative decimals, so decimals must be zero or more.
        val divisor = BigDecimal.TEN.pow(decimals)
        // Scale equal to decimals makes this division exact, so nothing is lost: 1500000 with
        // decimals=6 gives 1.500000.
        return BigDecimal(balance).divide(divisor, decimals, RoundingMode.DOWN)
    }

    /**
     * Возвращает баланс в виде строки с заданным количеством знаков после запятой
     * Например: 1.5567123 → "1.5567" (при displayDecimals = 4)
     */
    fun formattedBalance(displayDecimals: Int = 4): String {
        val divisor = BigDecimal.TEN.pow(decimals)
        // DOWN truncates rather than rounds, so 1.55679 shows as "1.5567". toPlainString keeps 10
        // from printing as "1E+1" after the zeros are stripped.
        return BigDecimal(balance).divide(divisor, displayDecimals, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
    }

    /**
     * Проверяет, является ли баланс нулевым
     */
    fun isZero(): Boolean = balance == BigInteger.ZERO
}
