package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.toHexStringWithPrefix
import java.math.BigInteger

/**
 * Подписанная транзакция, готовая к отправке.
 *
 * @property rawTransaction Сырая подписанная транзакция
 * @property transactionHash Хэш транзакции
 * @property v Компонент подписи v
 * @property r Компонент подписи r
 * @property s Компонент подписи s
 * @property transaction Исходная неподписанная транзакция
 */
data class SignedTransaction(
    val rawTransaction: ByteArray,
    val transactionHash: ByteArray,
    val v: Long,
    val r: BigInteger,
    val s: java.math.BigInteger,
    val transaction: EthereumTransaction
) {
    /**
     * Arrays are compared by content, since ByteArray equality is by reference. The source
     * transaction is left out, so two instances with the same bytes and signature are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignedTransaction) return false

        if (!rawTransaction.contentEquals(other.rawTransaction)) return false
        if (!transactionHash.contentEquals(other.transactionHash)) return false
        if (v != other.v) return false
        if (r != other.r) return false
        if (s != other.s) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, arrays by content, so equal instances always get
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = rawTransaction.contentHashCode()
        result = 31 * result + transactionHash.contentHashCode()
        result = 31 * result + v.hashCode()
        result = 31 * result + r.hashCode()
        result = 31 * result + s.hashCode()
        return result
    }

    /**
     * Получить транзакцию в hex-формате для отправки через RPC.
     */
    fun rawTransactionHex(): String = rawTransaction.toHexStringWithPrefix()

    /**
     * Получить хэш транзакции в hex-формате.
     */
    fun transactionHashHex(): String = transactionHash.toHexStringWithPrefix()
}
