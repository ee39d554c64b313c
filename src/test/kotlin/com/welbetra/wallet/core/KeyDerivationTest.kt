/*
 * Checks BIP39 and BIP32 against the all-"abandon ... about" vector. The phrase must validate, its
 * seed with passphrase TREZOR must start with the expected bytes, and the key at m/44'/60'/0'/0/0
 * of its seed without that passphrase must yield a fixed Ethereum address.
 */
package com.welbetra.wallet.core

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.toHexString
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The BIP39 / BIP32 rules that create and import rest on, against the standard vectors. */
class KeyDerivationTest {
    private val phrase = (List(11) { "abandon" } + "about").joinToString(" ")

    @Test
    fun standardPhraseGivesKnownSeedAndEthereumAddress() {
        assertTrue(Bip39.validateMnemonic(phrase))
        val seed = Bip39.mnemonicToSeed(phrase, "TREZOR")
        // take(64) compares 64 hex characters, the first 32 of the 64 seed bytes.
        assertEquals("c55257c360c07c72029aebc1b53c05ed0362ada38ead3e3e9efa3708e5349553", seed.toHexString().take(64))

        val key = HDKeyDerivation.deriveKeyAtPath(HDKeyDerivation.createMasterKey(Bip39.mnemonicToSeed(phrase)), "m/44'/60'/0'/0/0")
        // The copy drops the 04 prefix of the 65-byte uncompressed key, and the address is the
        // last 20 bytes of the Keccak-256 of the rest.
        val address = Keccak256.hash(key.getUncompressedPublicKey().copyOfRange(1, 65)).takeLast(20).toByteArray().toHexString()
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", address)
    }

    @Test
    fun badChecksumOrUnknownWordIsRejected() {
        // Twelve "abandon" words are all in the word list but fail the checksum, while "aboutt" is
        // not a word at all.
        assertFalse(Bip39.validateMnemonic(List(12) { "abandon" }.joinToString(" ")))
        assertFalse(Bip39.validateMnemonic(phrase.replace("about", "aboutt")))
    }
}
