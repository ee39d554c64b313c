package com.welbetra.wallet.blockchain.common

import java.math.BigInteger

/**
 * Базовый интерфейс транзакции
 */
interface Transaction {
    /**
     * toSignableBytes yields the bytes to sign. toRawTransaction takes the resulting signature.
     */
    val from: String
    val to: String
    val value: BigInteger
    val data: ByteArray

    /**
     * Сериализация для подписи
     */
    fun toSignableBytes(): ByteArray

    /**
     * Сериализация для отправки в сеть
     */
    fun toRawTransaction(signature: ByteArray): ByteArray
}
