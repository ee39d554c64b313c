package com.welbetra.wallet.data.model

/**
 * A wallet: one encrypted mnemonic with its accounts (AccountEntity.walletId). Only the active
 * wallet is shown.
 */
data class WalletEntity(
    val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isActive: Boolean = true,
    val encryptedMnemonic: String? = null,
    val backupVerified: Boolean = false,
)
