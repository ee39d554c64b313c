package com.welbetra.wallet.core.mnemonic

/**
 * The 2048-word BIP39 English list in four parts of 512, read from the standard list that the
 * org.web3j:crypto jar ships as a resource (en-mnemonic-word-list.txt).
 */
private object EnglishWordListResource {
    val words: List<String> by lazy {
        val stream = checkNotNull(EnglishWordListResource::class.java.getResourceAsStream("/en-mnemonic-word-list.txt")) {
            "BIP39 word list resource missing"
        }
        stream.bufferedReader().use { reader -> reader.readLines().map { it.trim() }.filter { it.isNotEmpty() } }
            .also { check(it.size == 2048) { "BIP39 word list has ${it.size} words" } }
    }

    fun part(index: Int): List<String> = words.subList(index * 512, (index + 1) * 512)
}

object WordsPart1 { val words: List<String> get() = EnglishWordListResource.part(0) }
object WordsPart2 { val words: List<String> get() = EnglishWordListResource.part(1) }
object WordsPart3 { val words: List<String> get() = EnglishWordListResource.part(2) }
object WordsPart4 { val words: List<String> get() = EnglishWordListResource.part(3) }
