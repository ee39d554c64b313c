package com.welbetra.wallet.data.model

/** Кэш баланса токенов. */
data class BalanceEntity(

        /** ID аккаунта */
        val accountId: Long,

        /** Адрес контракта токена */
        val tokenContractAddress: String,

        val networkChainId: Int,

        /** Wei строка для точности */
        val balance: String,

        /** For display (опционально) */
        val balanceUsd: String? = null,

        val lastUpdated: Long = System.currentTimeMillis()
)
