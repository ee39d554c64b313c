/*
 * Computes Keccak-256 digests, which use the original Keccak padding rather than SHA3-256, and
 * builds event topics and function selectors from signature strings. Each call creates a new
 * digest, so instances hold no state and need no locking. The companion object forwards to a
 * private instance.
 */
package com.welbetra.wallet.core.crypto

import javax.inject.Inject
import javax.inject.Singleton
import org.bouncycastle.jcajce.provider.digest.Keccak

@Singleton
class Keccak256 @Inject constructor() {

    fun hash(data: ByteArray): ByteArray {
        val digest = Keccak.Digest256()
        return digest.digest(data)
    }

    fun hash(data: String): ByteArray {
        return hash(data.toByteArray(Charsets.UTF_8))
    }

    /**
     * Returns the full 32-byte digest of the UTF-8 signature text.
     */
    fun eventTopic(signature: String): ByteArray {
        return hash(signature)
    }

    fun functionSelector(signature: String): ByteArray {
        // Keeps the first 4 of the 32 digest bytes.
        return hash(signature).copyOf(4)
    }

    /**
     * Accepts an optional 0x or 0X prefix; input of odd length throws IllegalStateException from
     * check.
     */
    fun hashFromHex(hexData: String): ByteArray {
        return hash(hexData.hexToByteArray())
    }

    fun hashToHex(data: ByteArray): String {
        return hash(data).toHexString()
    }

    companion object {
        private val instance = Keccak256()

        fun hash(data: ByteArray): ByteArray = instance.hash(data)
        fun hash(data: String): ByteArray = instance.hash(data)
        fun eventTopic(signature: String): ByteArray = instance.eventTopic(signature)
        fun functionSelector(signature: String): ByteArray = instance.functionSelector(signature)
        fun hashFromHex(hexData: String): ByteArray = instance.hashFromHex(hexData)
        fun hashToHex(data: ByteArray): String = instance.hashToHex(data)
    }
}
