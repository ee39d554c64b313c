package com.welbetra.wallet.blockchain.ethereum

/**
 * Статус транзакции в блокчейне
 */
enum class TxStatus {
    /**
     * No isX flag in TransactionStatus covers NOT_FOUND.
     */
    NOT_FOUND,  // Транзакция не найдена
    PENDING,    // В ожидании
    CONFIRMED,  // Подтверждена
    FAILED      // Ошибка
}
