package com.welbetra.wallet.blockchain.common

/**
 * Статус транзакции
 */
enum class TransactionStatus {
    PENDING,       // Ожидает подтверждения
    CONFIRMED,     // Подтверждена
    FAILED,        // Неудача
    /**
     * NOT_FOUND means the transaction is unknown, which is not the same as rejected (FAILED).
     */
    NOT_FOUND      // Не найдена
}
