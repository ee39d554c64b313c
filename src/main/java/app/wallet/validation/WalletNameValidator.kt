package app.wallet.validation

import app.wallet.repository.WalletRepositoryImpl
import app.wallet.repository.importWallet
import repository.WalletRepository

/**
 * Validates wallet mnemonic and name.
 */
class WalletNameValidator(private val walletRepository: WalletRepository) {

    /**
     * Validates mnemonic and name, adds/imports wallet.
     *
     * @param mnemonic The mnemonic phrase.
     * @param walletName The wallet name.
     * @return Result<Unit> indicating success or failure.
     */
    suspend fun validateWallet(mnemonic: String, walletName: String): Result<Unit> {
        // Validate mnemonic
        val normalized = mnemonic.trim().lowercase().replace("\\s+".toRegex(), " ")
        if (normalized.isBlank()) return Result.failure(InvalidMnemonicError)
        // Whitespace was collapsed above, so splitting on one space counts words exactly: "
        // abandon\n ability " becomes "abandon ability", 2 words.
        val wordCount = normalized.split(" ").size
        if (wordCount != 12 && wordCount != 24) return Result.failure(InvalidWordCountError)
        val impl = walletRepository as WalletRepositoryImpl
        if (!impl.bip39.validateMnemonic(normalized.trim().lowercase().replace(
                "\\s+".toRegex(), " "))) return Result.failure(InvalidMnemonicError)

        // Validate wallet name
        if (walletName.isBlank()) {
            return Result.failure(InvalidWalletName("Wallet name cannot be empty"))
        }
        // Length is checked before trimming, so leading and trailing spaces count toward the
        // 50-character limit.
        if (walletName.length > 50) {
            return Result.failure(InvalidWalletName("Wallet name cannot exceed 50 characters"))
        }

        // Add wallet
        val trimmedName = walletName.trim()
        // The normalized mnemonic is passed on, not the raw input.
        return impl.importWallet(impl, normalized, null, trimmedName).map { }
    }
}
