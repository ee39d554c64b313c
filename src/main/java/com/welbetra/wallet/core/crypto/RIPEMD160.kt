/*
 * Computes 20-byte RIPEMD-160 digests, and hash160, which applies RIPEMD-160 to the output of the
 * injected SHA256 hasher. Each instance reuses one digest object, so hash is synchronized.
 */
package com.welbetra.wallet.core.crypto

import javax.inject.Inject
import javax.inject.Singleton
import org.bouncycastle.crypto.digests.RIPEMD160Digest

@Singleton
class RIPEMD160 @Inject constructor(
    private val sha256: SHA256
) {
    private val ripemd160Digest = RIPEMD160Digest()

    @Synchronized
    fun hash(data: ByteArray): ByteArray {
        // Reset clears any state left in the shared digest, and @Synchronized keeps concurrent
        // calls from interleaving on it.
        ripemd160Digest.reset()
        ripemd160Digest.update(data, 0, data.size)
        val output = ByteArray(20)
        ripemd160Digest.doFinal(output, 0)
        return output
    }

    fun hash(data: String): ByteArray {
        return hash(data.toByteArray(Charsets.UTF_8))
    }

    fun hash160(data: ByteArray): ByteArray {
        return hash(sha256.hash(data))
    }

    companion object {
        /**
         * The companion builds its own SHA256 and RIPEMD160, so its calls use a different digest
         * and lock from the injected singleton.
         */
        private val sha256Instance = SHA256()
        private val instance = RIPEMD160(sha256Instance)

        fun hash(data: ByteArray): ByteArray = instance.hash(data)
        fun hash(data: String): ByteArray = instance.hash(data)
        fun hash160(data: ByteArray): ByteArray = instance.hash160(data)
    }
}
