package com.welbetra.wallet.core.mnemonic

import com.welbetra.wallet.core.crypto.SHA256
import javax.inject.Inject
import javax.inject.Singleton

/**
 * BIP39 Mnemonic Validator.
 * Validates mnemonic phrases with detailed error reporting.
 * 
 * Thread-safety: All methods are pure functions with no mutable state.
 * 
 * Usage:
 * ```kotlin
 * // Detailed validation with error info
 * val result = MnemonicValidator.validate("abandon abdon ...")
 * when (result) {
 *     is ValidationResult.Valid -> println("Valid!")
 *     is ValidationResult.InvalidWord -> println("Invalid word: ${result.word} at ${result.index}")
 *     is ValidationResult.InvalidChecksum -> println("Invalid checksum - possible typo")
 *     else -> Unit
 * }
 * 
 * // Autocomplete support (on an injected instance)
 * val suggestions = validator.getCompletions("aba")
 * ```
 */
@Singleton
class MnemonicValidator @Inject constructor(
    private val bip39: Bip39
) {
    companion object {
        // Singleton instance
        private val instance by lazy { MnemonicValidator(Bip39(SHA256())) }
        
        /**
         * Quick validation helper (uses singleton).
         */
        fun isValidWord(word: String): Boolean = instance.isValidWord(word)
        
        /**
         * Quick mnemonic validation (uses singleton).
         */
        fun validate(mnemonic: String): ValidationResult = instance.validate(mnemonic)
    }

    /**
     * Sealed class for validation results.
     */
    sealed class ValidationResult {
        /**
         * Mnemonic is valid and checksum passed.
         */
        object Valid : ValidationResult()
        
        /**
         * Invalid word at specific index.
         */
        data class InvalidWord(
            val word: String,
            val index: Int
        ) : ValidationResult()
        
        /**
         * Invalid mnemonic length (not 12, 15, 18, 21, or 24 words).
         */
        data class InvalidWordCount(
            val count: Int
        ) : ValidationResult()
        
        /**
         * Checksum failed (possible typo).
         */
        object InvalidChecksum : ValidationResult()
        
        /**
         * Empty input.
         */
        object Empty : ValidationResult()
    }

    /**
     * Validates a mnemonic phrase and returns detailed result.
     */
    fun validate(mnemonic: String): ValidationResult {
        // Check empty
        if (mnemonic.isBlank()) {
            // Whitespace-only input returns Empty before splitting, so it is never reported as a
            // word count of 1.
            return ValidationResult.Empty
        }
        
        // Normalize and split
        val normalized = mnemonic.trim().lowercase()
        // Trimming first means the split never yields empty leading or trailing tokens; any run of
        // spaces, tabs or newlines counts as one separator.
        val words = normalized.split("\\s+".toRegex())
        
        // Check word count (BIP39 supports 12, 15, 18, 21, 24)
        val validCounts = listOf(12, 15, 18, 21, 24)
        // Length is checked before any word lookup, so a wrong count is reported even when words
        // are also misspelled.
        if (words.size !in validCounts) {
            return ValidationResult.InvalidWordCount(words.size)
        }
        
        // Check each word is in wordlist
        for ((index, word) in words.withIndex()) {
            // Only the first unknown word is reported, with its zero-based position.
            if (!Bip39Wordlist.isValid(word)) {
                return ValidationResult.InvalidWord(word, index)
            }
        }
        
        // Validate checksum
        return if (bip39.validateMnemonic(mnemonic)) {
            // Reached only when the count and every word passed, so failure here means the
            // checksum bits do not match.
            ValidationResult.Valid
        } else {
            ValidationResult.InvalidChecksum
        }
    }

    /**
     * Simple boolean validation.
     */
    fun isValidWord(word: String): Boolean {
        // Input is lowercased but not trimmed, so surrounding spaces make the word invalid.
        return Bip39Wordlist.isValid(word.lowercase())
    }

    /**
     * Get autocomplete suggestions for partial word.
     *
     * @param prefix Partial word to match
     * @param limit Maximum number of suggestions
     * @return List of matching BIP39 words
     */
    fun getCompletions(prefix: String, limit: Int = 5): List<String> {
        // An empty prefix would match every word, so nothing is suggested instead.
        if (prefix.isEmpty()) return emptyList()
        
        val lowerPrefix = prefix.lowercase()
        return Bip39Wordlist.ENGLISH
            .filter { it.startsWith(lowerPrefix) }
            .take(limit)
    }

    /**
     * Suggest correction for potentially mistyped word.
     * Uses simple Levenshtein distance.
     */
    fun suggestCorrection(input: String): String? {
        val lowerInput = input.lowercase()
        
        // First try a unique prefix match
        val prefixMatches = Bip39Wordlist.ENGLISH.filter { it.startsWith(lowerInput) }
        // A unique prefix match wins over edit distance, so a cut-off word completes to its only
        // candidate.
        if (prefixMatches.size == 1) return prefixMatches.first()
        
        // Find closest by Levenshtein distance
        val candidates = Bip39Wordlist.ENGLISH
            .map { it to levenshteinDistance(lowerInput, it) }
            .filter { it.second <= 2 } // Max 2 edits
            .sortedBy { it.second }
            .take(3)
        
        // The nearest word within two edits wins; ties keep wordlist order because sortedBy is
        // stable. Returns null when nothing is that close.
        return candidates.firstOrNull()?.first
    }

    private fun levenshteinDistance(s1: String, s2: String): Int {
        // Cell [i][j] is the edit distance between the first i chars of s1 and the first j of s2;
        // "kitten" against "sitting" ends at 3.
        val dp = Array(s1.length + 1) { IntArray(s2.length + 1) }
        
        // Row and column zero are distances to the empty string: i deletions or j insertions.
        for (i in 0..s1.length) dp[i][0] = i
        for (j in 0..s2.length) dp[0][j] = j
        
        for (i in 1..s1.length) {
            for (j in 1..s2.length) {
                val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,      // deletion
                    dp[i][j - 1] + 1,      // insertion
                    dp[i - 1][j - 1] + cost // substitution
                )
            }
        }
        
        return dp[s1.length][s2.length]
    }
}
