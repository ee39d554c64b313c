package com.welbetra.wallet.core.mnemonic

import com.welbetra.wallet.core.crypto.SHA256
import javax.inject.Inject
import javax.inject.Singleton

/**
 * BIP39 Seed Derivation.
 * Derives 64-byte seed from mnemonic phrase using PBKDF2.
 * 
 * Process:
 * 1. Normalize mnemonic (lowercase, trim whitespace)
 * 2. Apply PBKDF2-HMAC-SHA512 with 2048 iterations
 * 3. Salt = "mnemonic" + passphrase (default empty)
 * 4. Output: 64-byte seed
 * 
 * Thread-safety: All methods are pure functions with no mutable state.
 * 
 * Usage:
 * ```kotlin
 * // Without passphrase (most common)
 * val seed = SeedDerivation.deriveSeed("abandon abandon ...")
 * 
 * // With passphrase
 * val seedWithPass = SeedDerivation.deriveSeed("abandon abandon ...", "my_secret")
 * 
 * // With progress callback (for UI), on an injected instance
 * val seed = derivation.deriveSeedWithProgress("abandon ...", "") { progress ->
 *     updateProgressBar(progress)
 * }
 * ```
 */
@Singleton
class SeedDerivation @Inject constructor(
    private val sha256: SHA256
) {
    companion object {
        // BIP39 constants
        private const val SEED_LENGTH = 64 // 512 bits
        /**
         * BIP39 fixes 2048 iterations and a 64-byte seed; other values give seeds other wallets
         * will not reproduce.
         */
        private const val PBKDF2_ITERATIONS = 2048
        private const val SALT_PREFIX = "mnemonic"
        
        // Singleton instance
        private val instance by lazy { SeedDerivation(SHA256()) }
        
        /**
         * Quick seed derivation helper (uses singleton).
         */
        fun deriveSeed(mnemonic: String, passphrase: String = ""): ByteArray {
            return instance.deriveSeed(mnemonic, passphrase)
        }
    }

    /**
     * Normalizes mnemonic phrase for consistent seed derivation.
     * - Trims whitespace
     * - Converts to lowercase
     * - Replaces multiple spaces with single space
     */
    private fun normalizeMnemonic(mnemonic: String): String {
        // Runs of whitespace collapse to single spaces and case is folded, so the same words typed
        // with extra spaces or line breaks give the same seed.
        return mnemonic.trim().lowercase()
            .split("\\s+".toRegex())
            .joinToString(" ")
    }

    /**
     * Builds the PBKDF2 salt from the "mnemonic" prefix and the passphrase.
     * The passphrase is used as given, without lowercasing.
     */
    private fun normalizePassphrase(passphrase: String): String {
        // The passphrase is appended exactly as given, so any change of case or spacing gives a
        // different seed; an empty passphrase leaves the salt as just "mnemonic".
        return SALT_PREFIX + passphrase
    }

    /**
     * Derives seed from mnemonic phrase.
     *
     * @param mnemonic 12-24 word BIP39 mnemonic phrase
     * @param passphrase Optional passphrase (default empty)
     * @return 64-byte HD wallet seed
     */
    fun deriveSeed(mnemonic: String, passphrase: String = ""): ByteArray {
        val normalizedMnemonic = normalizeMnemonic(mnemonic)
        val normalizedPassphrase = normalizePassphrase(passphrase)
        
        val password = normalizedMnemonic.toByteArray(Charsets.UTF_8)
        val salt = normalizedPassphrase.toByteArray(Charsets.UTF_8)
        
        // Both derivation paths share this normalization and these parameters, so a change to one
        // must be mirrored in the other.
        return sha256.pbkdf2Sha512(
            password = password,
            salt = salt,
            iterations = PBKDF2_ITERATIONS,
            keyLength = SEED_LENGTH
        )
    }

    /**
     * Derives seed with progress callback (for UI progress bars).
     * Emits progress as fraction (0.0 to 1.0).
     *
     * @param mnemonic BIP39 mnemonic phrase
     * @param passphrase Optional passphrase
     * @param onProgress Callback with progress fraction
     * @return 64-byte HD wallet seed
     */
    fun deriveSeedWithProgress(
        mnemonic: String,
        passphrase: String = "",
        onProgress: (Float) -> Unit
    ): ByteArray {
        val normalizedMnemonic = normalizeMnemonic(mnemonic)
        val normalizedPassphrase = normalizePassphrase(passphrase)
        
        val password = normalizedMnemonic.toByteArray(Charsets.UTF_8)
        val salt = normalizedPassphrase.toByteArray(Charsets.UTF_8)
        
        // Custom PBKDF2 with progress reporting
        return pbkdf2WithProgress(
            password = password,
            salt = salt,
            iterations = PBKDF2_ITERATIONS,
            keyLength = SEED_LENGTH,
            onProgress = onProgress
        )
    }

    /**
     * PBKDF2-HMAC-SHA512 with progress callback.
     */
    private fun pbkdf2WithProgress(
        password: ByteArray,
        salt: ByteArray,
        iterations: Int,
        keyLength: Int,
        onProgress: (Float) -> Unit
    ): ByteArray {
        val blockSize = 64 // SHA-512 output
        // Ceiling division: a 64-byte key needs exactly one block, while 65 bytes would need two.
        val numBlocks = (keyLength + blockSize - 1) / blockSize
        val result = ByteArray(numBlocks * blockSize)
        
        val totalIterations = numBlocks * iterations
        var completedIterations = 0
        
        for (blockNum in 1..numBlocks) {
            val t = ByteArray(blockSize)
            
            // U_1 = PRF(P, S || INT(i))
            val saltAndBlock = salt + byteArrayOf(
                (blockNum shr 24).toByte(),
                (blockNum shr 16).toByte(),
                (blockNum shr 8).toByte(),
                blockNum.toByte()
            )
            // The block index is appended as a 4-byte big-endian integer starting at 1, as PBKDF2
            // requires.
            var u = sha256.hmacSha512(password, saltAndBlock)
            System.arraycopy(u, 0, t, 0, blockSize)
            
            completedIterations++
            onProgress(completedIterations.toFloat() / totalIterations)
            
            // U_2 ... U_c
            for (iter in 2..iterations) {
                // Each U is the HMAC of the previous U, not of the salt, and is XORed into T.
                u = sha256.hmacSha512(password, u)
                for (i in t.indices) {
                    t[i] = (t[i].toInt() xor u[i].toInt()).toByte()
                }
                
                completedIterations++
                if (completedIterations % 100 == 0) {
                    // Reporting only every 100th step limits callbacks; with 2048 iterations there
                    // are 20 here, plus the first report and the final one.
                    onProgress(completedIterations.toFloat() / totalIterations)
                }
            }
            
            // Concatenate blocks
            System.arraycopy(t, 0, result, (blockNum - 1) * blockSize, blockSize)
        }
        
        // Always sent because 2048 is not a multiple of 100, so the loop alone stops at 2000/2048.
        onProgress(1.0f)
        
        // Truncate to desired key length
        return result.copyOf(keyLength)
    }
}
