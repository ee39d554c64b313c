package com.welbetra.wallet.blockchain.common

import java.math.BigDecimal
import java.math.BigInteger

/**
 * ============================================
 * ERC-20 Token Contract Interface
 * ============================================
 */
interface TokenContract {
    val contractAddress: String
    val name: String
    val symbol: String
    val decimals: Int

    /**
     * Получить баланс токенов для адреса
     * @param address Адрес для проверки
     * @return Баланс в минимальных единицах (wei-like)
     */
    suspend fun balanceOf(address: String): BigInteger

    /**
     * Получить баланс в формате decimal (с учётом decimals)
     */
    suspend fun getFormattedBalance(address: String): BigDecimal {
        // Divides by an exact power of ten, so divide needs no rounding mode. Raw 1500000 with
        // decimals 6 gives 1.5. Negative decimals make pow throw.
        val rawBalance = balanceOf(address)
        val divisor = BigDecimal.TEN.pow(decimals)
        return BigDecimal(rawBalance).divide(divisor)
    }

    /**
     * Кодировать transfer транзакцию для токена
     * @param to Получатель
     * @param amount Сумма в минимальных единицах
     * @return ABI-encoded данные транзакции
     */
    fun encodeTransfer(to: String, amount: BigInteger): ByteArray
}
