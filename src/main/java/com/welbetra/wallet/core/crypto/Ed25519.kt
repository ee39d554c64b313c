/*
 * Generates, derives and uses Ed25519 keys through BouncyCastle, where the 32-byte private key is
 * the seed itself rather than an expanded key. Key pairs come from a random or supplied seed, and
 * the public key is derived again from that seed whenever it is needed. Signing and verifying
 * create a fresh Ed25519Signer on each call, so calls share no signing state. The companion object
 * keeps its own instance, with its own SecureRandom, so callers without injection get the same
 * behaviour.
 */
package com.welbetra.wallet.core.crypto

import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

@Singleton
class Ed25519 @Inject constructor() {

    /**
     * Only generateKeyPair reads this, and the 32 bytes it fills become the whole private key.
     */
    private val secureRandom = SecureRandom()

    fun generateKeyPair(): Ed25519KeyPair {
        val seed = ByteArray(SEED_SIZE)
        secureRandom.nextBytes(seed)
        return keyPairFromSeed(seed)
    }

    fun keyPairFromSeed(seed: ByteArray): Ed25519KeyPair {
        require(seed.size == SEED_SIZE) { "Seed must be $SEED_SIZE bytes" }

        // The constructor reads exactly 32 bytes from offset 0, which is why the length is checked
        // first.
        val privateKey = Ed25519PrivateKeyParameters(seed, 0)
        val publicKey = privateKey.generatePublicKey()

        // The caller's seed is copied, so clearing the pair leaves the caller's array untouched,
        // and changing the caller's array leaves the pair untouched.
        return Ed25519KeyPair(
            privateKey = seed.copyOf(),
            publicKey = publicKey.encoded
        )
    }

    fun publicKeyFromPrivate(privateKey: ByteArray): ByteArray {
        require(privateKey.size == PRIVATE_KEY_SIZE) { "Private key must be $PRIVATE_KEY_SIZE bytes" }

        val params = Ed25519PrivateKeyParameters(privateKey, 0)
        return params.generatePublicKey().encoded
    }

    /**
     * Ed25519 signing is deterministic, so the same message and key always give the same 64-byte
     * signature.
     */
    fun sign(message: ByteArray, privateKey: ByteArray): ByteArray {
        require(privateKey.size == PRIVATE_KEY_SIZE) { "Private key must be $PRIVATE_KEY_SIZE bytes" }

        val params = Ed25519PrivateKeyParameters(privateKey, 0)
        val signer = Ed25519Signer()
        signer.init(true, params)
        signer.update(message, 0, message.size)
        return signer.generateSignature()
    }

    /**
     * Derives the public key again on every call and has no forwarding function in the companion
     * object.
     */
    fun signWithPublicKey(
        message: ByteArray,
        privateKey: ByteArray
    ): Pair<ByteArray, ByteArray> {
        val signature = sign(message, privateKey)
        val publicKey = publicKeyFromPrivate(privateKey)
        return Pair(signature, publicKey)
    }

    fun verify(
        message: ByteArray,
        signature: ByteArray,
        publicKey: ByteArray
    ): Boolean {
        // Wrong lengths return false here instead of reaching the BouncyCastle constructor, which
        // reads a fixed 32 bytes from offset 0.
        if (signature.size != SIGNATURE_SIZE) return false
        if (publicKey.size != PUBLIC_KEY_SIZE) return false

        return try {
            val params = Ed25519PublicKeyParameters(publicKey, 0)
            val verifier = Ed25519Signer()
            verifier.init(false, params)
            verifier.update(message, 0, message.size)
            verifier.verifySignature(signature)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns true when the length is 32 and the BouncyCastle constructor accepts the bytes
     * without throwing.
     */
    fun isValidPublicKey(publicKey: ByteArray): Boolean {
        if (publicKey.size != PUBLIC_KEY_SIZE) return false
        return try {
            Ed25519PublicKeyParameters(publicKey, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        const val SEED_SIZE = 32
        const val PRIVATE_KEY_SIZE = 32
        const val PUBLIC_KEY_SIZE = 32
        const val SIGNATURE_SIZE = 64

        private val instance = Ed25519()

        fun generateKeyPair(): Ed25519KeyPair = instance.generateKeyPair()
        fun keyPairFromSeed(seed: ByteArray): Ed25519KeyPair = instance.keyPairFromSeed(seed)
        fun publicKeyFromPrivate(privateKey: ByteArray): ByteArray = instance.publicKeyFromPrivate(privateKey)
        fun sign(message: ByteArray, privateKey: ByteArray): ByteArray = instance.sign(message, privateKey)
        fun verify(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean =
            instance.verify(message, signature, publicKey)
        fun isValidPublicKey(publicKey: ByteArray): Boolean = instance.isValidPublicKey(publicKey)
    }
}
