/*
 * Joins four word parts, in order, into one list, then finds words by position or, ignoring case,
 * through a lazily built word-to-index map.
 */
package com.welbetra.wallet.core.mnemonic

object Bip39Wordlist {

    val ENGLISH: List<String> by lazy {
        WordsPart1.words + WordsPart2.words + WordsPart3.words + WordsPart4.words
    }

    private val wordToIndex: Map<String, Int> by lazy {
        ENGLISH.withIndex().associate { (idx, word) -> word to idx }
    }

    /**
     * Unknown words give -1, which callers check for before using the index.
     */
    fun indexOf(word: String): Int = wordToIndex[word.lowercase()] ?: -1

    fun isValid(word: String): Boolean = wordToIndex.containsKey(word.lowercase())

    /**
     * Out-of-range indices return an empty string instead of throwing.
     */
    fun getWord(index: Int): String = if (index in ENGLISH.indices) ENGLISH[index] else ""
}
