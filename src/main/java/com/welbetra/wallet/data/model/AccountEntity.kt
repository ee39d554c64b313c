package com.welbetra.wallet.data.model

/**
 * Аккаунт в кошельке.
 * Один кошелёк может иметь множество аккаунтов, каждый с разным derivation path.
 */
data class AccountEntity(

        val id: Long = 0,

        val walletId: Long,

        /** Chain ID сети (например, 1 для Ethereum, 137 для Polygon) */
        val networkChainId: Int,

        /** Публичный адрес (Base58 или checksum) */
        val address: String,

        /** BIP44 путь деривации (например, "m/44'/60'/0'/0/0") */
        val derivationPath: String,

        /** Индекс аккаунта в HD-кошельке (0, 1, 2, ...) */
        val accountIndex: Int = 0,

        /** Пользовательское название аккаунта */
        val name: String? = null,

        /** Активен ли аккаунт */
        val isActive: Boolean = true,

        val createdAt: Long = System.currentTimeMillis()
)
