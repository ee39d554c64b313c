package com.welbetra.wallet.blockchain.ethereum

/**
 * Тип транзакции
 */
enum class TransactionType {
    /**
     * Ordinals follow declaration order, so reordering entries changes stored ordinal values.
     */
    SEND,           // Отправка нативной валюты
    RECEIVE,        // Получение нативной валюты
    TOKEN_SEND,     // Отправка токена
    TOKEN_RECEIVE,  // Получение токена
    CONTRACT_CALL,  // Вызов смарт-контракта
    CONTRACT_CREATION, // Создание смарт-контракта
    SELF,           // Отправка самому себе
    UNKNOWN
}
