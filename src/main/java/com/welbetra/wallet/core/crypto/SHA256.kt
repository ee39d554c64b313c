package com.welbetra.wallet.core.crypto

import androidx.compose.runtime.internal.StabilityInferred
import javax.inject.Inject
import javax.inject.Singleton
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.params.KeyParameter

/**
 * SHA-256 hash implementation using BouncyCastle.
 * Provides SHA-256, SHA-512, HMAC, and PBKDF2 operations.
 */
@Singleton
@StabilityInferred(parameters = 0)
class SHA256 @Inject constructor() {

    /**
     * These digests are shared mutable state, so hash and sha512 are synchronized and reset before
     * each use.
     */
    private val sha256Digest = SHA256Digest()
    private val sha512Digest = SHA512Digest()

    /**
     * Compute SHA-256 hash of the input data.
     * @param data Input bytes
     * @return 32-byte hash
     */
    @Synchronized
    fun hash(data: ByteArray): ByteArray {
        sha256Digest.reset()
        sha256Digest.update(data, 0, data.size)
        val result = ByteArray(32)
        sha256Digest.doFinal(result, 0)
        return result
    }

    /**
     * Compute SHA-256 hash of a string.
     * @param data Input string
     * @return 32-byte hash
     */
    fun hash(data: String): ByteArray = hash(data.toByteArray(Charsets.UTF_8))

    /**
     * Compute double SHA-256 hash (SHA256(SHA256(data))).
     * @param data Input bytes
     * @return 32-byte hash
     */
    fun doubleSha256(data: ByteArray): ByteArray {
        // Each inner hash call takes the lock on its own, and the lock is not held across both
        // rounds.
        return hash(hash(data))
    }

    /**
     * Compute HMAC SHA-256.
     * @param key The HMAC key
     * @param data The data to authenticate
     * @return 32-byte HMAC
     */
    fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray {
        // A fresh HMac is built per call, so the HMAC methods share no digest state and need no
        // lock.
        val hmac = HMac(SHA256Digest())
        hmac.init(KeyParameter(key))
        hmac.update(data, 0, data.size)
        val result = ByteArray(32)
        hmac.doFinal(result, 0)
        return result
    }

    /**
     * Compute HMAC SHA-512.
     * @param key The HMAC key
     * @param data The data to authenticate
     * @return 64-byte HMAC
     */
    fun hmacSha512(key: ByteArray, data: ByteArray): ByteArray {
        val hmac = HMac(SHA512Digest())
        hmac.init(KeyParameter(key))
        hmac.update(data, 0, data.size)
        val result = ByteArray(64)
        hmac.doFinal(result, 0)
        return result
    }

    /**
     * Derive key using PBKDF2 with SHA-512.
     * 
     * @param password The password
     * @param salt The salt
     * @param iterations Number of iterations
     * @param keyLength Desired key length in bytes
     * @return Derived key
     */
    fun pbkdf2Sha512(
        password: ByteArray,
        salt: ByteArray,
        iterations: Int,
        keyLength: Int
    ): ByteArray {
        // Rounds up to whole 64-byte blocks. keyLength 100 gives 2 blocks (128 bytes), cut to 100
        // at the end. keyLength 0 returns an empty array.
        val blockCount = (keyLength + 63) / 64
        val result = ByteArray(blockCount * 64)
        
        for (i in 1..blockCount) {
            val block = ByteArray(64)
            val iBytes = ByteArray(4)
            // The block index is a 4-byte big-endian counter starting at 1, appended to the salt.
            iBytes[0] = ((i shr 24) and 0xFF).toByte()
            iBytes[1] = ((i shr 16) and 0xFF).toByte()
            iBytes[2] = ((i shr 8) and 0xFF).toByte()
            iBytes[3] = (i and 0xFF).toByte()
            
            // The password is the HMAC key in the first round and in every later round.
            var u = hmacSha512(password, salt + iBytes)
            u.copyInto(block, 0)
            
            // With iterations = 1 this range is empty, and the block is just the first HMAC
            // output.
            for (j in 2..iterations) {
                u = hmacSha512(password, u)
                for (k in 0 until 64) {
                    // Each round's output is XORed into the running block, not substituted for it.
                    block[k] = (block[k].toInt() xor u[k].toInt()).toByte()
                }
            }
            
            block.copyInto(result, (i - 1) * 64)
        }
        
        return result.copyOf(keyLength)
    }

    /**
     * Compute SHA-512 hash of the input data.
     * @param data Input bytes
     * @return 64-byte hash
     */
    @Synchronized
    fun sha512(data: ByteArray): ByteArray {
        sha512Digest.reset()
        sha512Digest.update(data, 0, data.size)
        val result = ByteArray(64)
        sha512Digest.doFinal(result, 0)
        return result
    }

    /**
     * The shared instance has its own digests and lock, separate from any injected SHA256.
     */
    companion object {
        /**
         * Singleton instance for convenience.
         */
        private val instance = SHA256()

        /**
         * Compute SHA-256 hash.
         */
        fun hash(data: ByteArray): ByteArray = instance.hash(data)

        /**
         * Compute SHA-256 hash of string.
         */
        fun hash(data: String): ByteArray = instance.hash(data)

        /**
         * Compute double SHA-256 hash.
         */
        fun doubleSha256(data: ByteArray): ByteArray = instance.doubleSha256(data)

        /**
         * Compute HMAC SHA-256.
         */
        fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray = instance.hmacSha256(key, data)

        /**
         * Compute HMAC SHA-512.
         */
        fun hmacSha512(key: ByteArray, data: ByteArray): ByteArray = instance.hmacSha512(key, data)

        /**
         * Derive key using PBKDF2 with SHA-512.
         */
        fun pbkdf2Sha512(
            password: ByteArray,
            salt: ByteArray,
            iterations: Int,
            keyLength: Int
        ): ByteArray = instance.pbkdf2Sha512(password, salt, iterations, keyLength)

        /**
         * Compute SHA-512 hash.
         */
        fun sha512(data: ByteArray): ByteArray = instance.sha512(data)
    }
}
