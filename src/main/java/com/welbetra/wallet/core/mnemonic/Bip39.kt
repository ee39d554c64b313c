package com.welbetra.wallet.core.mnemonic

import com.welbetra.wallet.core.crypto.SHA256
import java.security.SecureRandom
import java.text.Normalizer
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Complete BIP39 mnemonic implementation.
 * 
 * BIP39 defines a standard for generating mnemonic phrases from entropy
 * and deriving a seed from those phrases.
 */
@Singleton
class Bip39 @Inject constructor(
    private val sha256: SHA256
) {

    /**
     * One generator per instance; the companion's shared instance has its own.
     */
    private val secureRandom = SecureRandom()

    /**
     * Generate a new mnemonic phrase
     * @param entropyBits Number of bits of entropy (128, 160, 192, 224, or 256)
     * @return Mnemonic phrase as a string
     */
    fun generateMnemonic(entropyBits: Int = 128): String {
        // Only the five BIP39 entropy sizes are accepted; anything else throws
        // IllegalArgumentException before any randomness is drawn.
        require(entropyBits in listOf(128, 160, 192, 224, 256)) {
            "Entropy must be 128, 160, 192, 224, or 256 bits"
        }
        
        val entropyBytes = entropyBits / 8
        val entropy = ByteArray(entropyBytes)
        secureRandom.nextBytes(entropy)
        
        return entropyToMnemonic(entropy)
    }

    /**
     * Convert entropy to mnemonic phrase
     * @param entropy Entropy bytes
     * @return Mnemonic phrase
     */
    fun entropyToMnemonic(entropy: ByteArray): String {
        // 1. Calculate checksum
        val entropyBits = entropy.size * 8
        // One checksum bit per 32 entropy bits: 128 bits give 4 checksum bits, 132 total, 12
        // words; 256 give 8, 264 total, 24 words.
        val checksumBits = entropyBits / 32
        val totalBits = entropyBits + checksumBits
        val wordCount = totalBits / 11
        
        // Calculate SHA256 of entropy
        val hash = sha256.hash(entropy)
        // The checksum is at most 8 bits, so the first hash byte always covers it.
        val checksumByte = hash[0]
        
        // 2. Convert entropy + checksum to binary string
        val entropyBinary = StringBuilder()
        
        // Convert entropy bytes to binary
        for (byte in entropy) {
            // Masking with 0xFF turns the signed byte into 0..255, and left-padding with zeros
            // keeps exactly 8 bits per byte.
            entropyBinary.append(String.format("%8s", Integer.toBinaryString(byte.toInt() and 0xFF)).replace(' ', '0'))
        }
        
        // Add checksum bits
        val checksumBinary = String.format("%8s", Integer.toBinaryString(checksumByte.toInt() and 0xFF)).replace(' ', '0')
            .substring(0, checksumBits)
        
        // The string is now exactly wordCount * 11 bits long, so the loop below consumes every
        // bit.
        entropyBinary.append(checksumBinary)
        
        // 3. Split into 11-bit groups and map to words
        val words = mutableListOf<String>()
        for (i in 0 until wordCount) {
            val start = i * 11
            val end = start + 11
            // Eleven bits always give an index in 0..2047.
            val wordIndex = entropyBinary.substring(start, end).toInt(2)
            words.add(Bip39Wordlist.ENGLISH[wordIndex])
        }
        
        return words.joinToString(" ")
    }

    /**
     * Convert mnemonic to seed
     * 
     * Derivation follows BIP-39 spec:
     * Salt = "mnemonic" + passphrase
     * Seed = PBKDF2(password=mnemonic, salt=salt, iterations=2048, dklen=64)
     * 
     * The passphrase is concatenated with "mnemonic" to form the salt,
     * and the mnemonic is passed as the password (secret bytes).
     * 
     * @param mnemonic Mnemonic phrase
     * @param passphrase Optional passphrase (BIP-39 standard)
     * @return 64-byte seed
     */
    fun mnemonicToSeed(mnemonic: String, passphrase: String = ""): ByteArray {
        // Leading and trailing whitespace is removed and inner runs of whitespace collapse to a
        // single space, matching how validation splits the words.
        val normalizedMnemonic = mnemonic.trim().lowercase().split(Regex("\\s+")).joinToString(" ")
        
        // BIP-39: salt = "mnemonic" + passphrase
        val salt = Normalizer.normalize("mnemonic$passphrase", Normalizer.Form.NFKD)
        
        // PBKDF2 with HMAC-SHA512 (2048 iterations), 64 bytes output
        // password = mnemonic bytes, salt = salt string bytes
        return sha256.pbkdf2Sha512(
            normalizedMnemonic.toByteArray(Charsets.UTF_8),
            salt.toByteArray(Charsets.UTF_8),
            PBKDF2_ITERATIONS,
            SEED_LENGTH
        )
    }

    /**
     * Convert mnemonic back to entropy
     * @param mnemonic Mnemonic phrase
     * @return Original entropy
     */
    fun mnemonicToEntropy(mnemonic: String): ByteArray {
        val words = mnemonic.trim().lowercase().split(Regex("\\s+"))
        val wordCount = words.size
        
        // Checked before any lookup, so a wrong count fails before unknown words are reported.
        require(wordCount in listOf(12, 15, 18, 21, 24)) {
            "Mnemonic must be 12, 15, 18, 21, or 24 words"
        }
        
        // Convert words to binary
        val binaryStringBuilder = StringBuilder()
        
        for (word in words) {
            val index = Bip39Wordlist.indexOf(word)
            if (index < 0) {
                throw IllegalArgumentException("Invalid word: $word")
            }
            // Padding to 11 digits keeps leading zeros, so every word adds exactly 11 bits.
            val binary = String.format("%11s", Integer.toBinaryString(index)).replace(' ', '0')
            binaryStringBuilder.append(binary)
        }
        
        val binaryString = binaryStringBuilder.toString()
        val totalBits = wordCount * 11
        // Equals wordCount / 3: 12 words give 132 bits, 4 checksum, 128 entropy; 24 words give
        // 264, 8, 256.
        val checksumBits = wordCount * 11 / 33
        val entropyBits = totalBits - checksumBits
        
        // Split into entropy and checksum
        val entropyBinary = binaryString.substring(0, entropyBits)
        val checksumBinary = binaryString.substring(entropyBits)
        
        // Convert entropy to bytes
        val entropyBytes = entropyBits / 8
        val entropy = ByteArray(entropyBytes)
        
        for (i in 0 until entropyBytes) {
            val byteStr = entropyBinary.substring(i * 8, (i + 1) * 8)
            // Values 128..255 wrap to negative bytes, but the bit pattern is preserved.
            entropy[i] = byteStr.toInt(2).toByte()
        }
        
        // Verify checksum
        val hash = sha256.hash(entropy)
        val expectedChecksum = String.format("%8s", Integer.toBinaryString(hash[0].toInt() and 0xFF))
            .replace(' ', '0')
            .substring(0, checksumBits)
        
        // A mismatch throws IllegalArgumentException, like an unknown word or a bad count.
        require(checksumBinary == expectedChecksum) {
            "Invalid mnemonic checksum"
        }
        
        return entropy
    }

    /**
     * Validate a mnemonic phrase
     * @param mnemonic Mnemonic phrase
     * @return true if valid
     */
    fun validateMnemonic(mnemonic: String): Boolean {
        // Any exception counts as invalid, so bad count, unknown word and bad checksum all return
        // false.
        return try {
            mnemonicToEntropy(mnemonic)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Get word suggestions for autocomplete
     * @param prefix Input prefix
     * @param limit Maximum number of suggestions
     * @return List of matching words
     */
    fun getSuggestions(prefix: String, limit: Int = 5): List<String> {
        // An empty prefix yields nothing rather than the first words of the list.
        if (prefix.isEmpty()) return emptyList()
        
        // Matches keep wordlist order; a negative limit makes take throw.
        return Bip39Wordlist.ENGLISH
            .filter { it.startsWith(prefix.lowercase()) }
            .take(limit)
    }

    /**
     * Get the word at index in the BIP39 wordlist
     */
    fun getWord(index: Int): String {
        require(index in 0..2047) { "Index must be 0-2047" }
        return Bip39Wordlist.ENGLISH[index]
    }

    /**
     * The static wrappers use one lazily built instance with its own SHA256, separate from any
     * injected one.
     */
    companion object {
        private const val PBKDF2_ITERATIONS = 2048
        private const val SEED_LENGTH = 64
        
        /**
         * Default Bip39 instance for static usage
         */
        private val instance by lazy { Bip39(SHA256()) }
        
        fun generateMnemonic(entropyBits: Int = 128): String {
            return instance.generateMnemonic(entropyBits)
        }
        
        fun entropyToMnemonic(entropy: ByteArray): String {
            return instance.entropyToMnemonic(entropy)
        }
        
        fun mnemonicToSeed(mnemonic: String, passphrase: String = ""): ByteArray {
            return instance.mnemonicToSeed(mnemonic, passphrase)
        }
        
        fun mnemonicToEntropy(mnemonic: String): ByteArray {
            return instance.mnemonicToEntropy(mnemonic)
        }
        
        fun validateMnemonic(mnemonic: String): Boolean {
            return instance.validateMnemonic(mnemonic)
        }
    }
}
