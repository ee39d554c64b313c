package com.welbetra.wallet.blockchain.common

/**
 * Подписчик транзакций
 */
interface TransactionSigner {
    /**
     * Подписать транзакцию
     */
    fun sign(transaction: Transaction, privateKey: ByteArray): ByteArray
}
