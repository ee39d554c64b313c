/*
 * Turns a mnemonic phrase into a stored wallet. The phrase is normalized and validated, then a
 * seed is derived with the optional passphrase. The phrase is encrypted and hex-encoded for
 * storage, every other wallet is deactivated, and the new wallet and its derived accounts are
 * inserted. Any exception is returned as a failed Result instead of being thrown.
 */
package app.wallet.repository

import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.domain.model.Wallet
import kotlin.Result

/**
 * Imports a wallet from a mnemonic phrase, storing it with its derived accounts.
 */
internal suspend inline fun WalletRepositoryImpl.importWallet(self: WalletRepositoryImpl, mnemonic: String, passphrase: String?, walletName: String): Result<Wallet> { return try {
            // Normalize and validate mnemonic
            val cleanMnemonic = mnemonic.trim().lowercase().split("\\s+".toRegex()).joinToString(" ")
            
            // Validation sees the normalized text, so "  Abandon\tABOUT " is checked as "abandon
            // about".
            if (!bip39.validateMnemonic(cleanMnemonic)) {
                return Result.failure(IllegalArgumentException("Invalid mnemonic phrase"))
            }
            
            // Generate master seed
            val seed = bip39.mnemonicToSeed(cleanMnemonic, passphrase ?: "")
            
            // Encrypt mnemonic
            val mnemonicBytes = cleanMnemonic.toByteArray()
            val encrypted = encryptionManager.encrypt(mnemonicBytes)
            // Each encrypted byte becomes two lowercase hex digits, negative bytes included: bytes
            // 0x0A and -1 give "0aff".
            val encryptedMnemonic = encrypted.joinToString("") { "%02x".format(it) }
            
            // Create wallet entity
            val walletEntity = WalletEntity(
                name = walletName,
                createdAt = System.currentTimeMillis(),
                isActive = true,
                encryptedMnemonic = encryptedMnemonic,
            )
            
            // Deactivate current wallet
            walletDao.deactivateAllWallets()
            
            // Save wallet
            val walletId = walletDao.insertWallet(walletEntity)
            
            // Derive accounts
            val derivedAccounts = deriveDefaultAccounts(seed, walletId)
            
            // Save accounts
            walletDao.insertAccounts(derivedAccounts)
            
            // Clear seed from memory
            seed.fill(0)
            
            // Return wallet
            val wallet = walletEntity.copy(id = walletId)
            val accounts = derivedAccounts.map(WalletMapper::toAccount)
            
            // The returned wallet carries the id from insertWallet, because walletEntity was built
            // before its row existed.
            Result.success(WalletMapper.toWallet(wallet, accounts))
        } catch (e: Exception) {
            Result.failure(e)
        }
}
