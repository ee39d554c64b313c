package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.Ed25519KeyPair

/**
 * Solana keypair.
 *
 * Wraps Ed25519 keys for Solana-specific operations.
 */
data class SolanaKeypair(
    val keypair: Ed25519KeyPair
) {
    /**
     * Public key as Solana address.
     */
    val address: SolanaAddress
        get() = SolanaAddress.fromPublicKey(keypair.publicKey)

    /**
     * Raw public key.
     */
    val publicKey: ByteArray
        get() = keypair.publicKey

    /**
     * Raw private key.
     */
    val privateKey: ByteArray
        get() = keypair.privateKey

    /**
     * Sign a message.
     */
    fun sign(message: ByteArray): ByteArray {
        return keypair.sign(message)
    }

    /**
     * Sign a transaction.
     *
     * @param transaction The transaction to sign
     * @return Signed transaction
     */
    fun signTransaction(transaction: SolanaTransaction): SolanaTransaction {
        return SolanaSigner.sign(transaction, keypair)
    }

    /**
     * Export in Solana format.
     */
    fun toSolanaFormat(): ByteArray {
        // Returns whatever byte layout the wrapped keypair produces, and toBase58 encodes exactly
        // these bytes.
        return keypair.toSolanaKeypair()
    }

    /**
     * Export as base58 string (Solana format).
     */
    fun toBase58(): String {
        // The encoded bytes come from toSolanaFormat, so this string carries the same key material
        // as that export.
        return Base58.encode(toSolanaFormat())
    }

    /**
     * Equality depends only on the wrapped Ed25519KeyPair, so two wrappers are equal exactly when
     * their keypairs are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolanaKeypair) return false
        return keypair == other.keypair
    }

    /**
     * Uses the wrapped keypair's hash, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return keypair.hashCode()
    }

    companion object {
        /**
         * Generate a new random keypair.
         */
        fun generate(): SolanaKeypair {
            // Each call produces a new random keypair, not a cached one.
            return SolanaKeypair(Ed25519.generateKeyPair())
        }

        /**
         * Create from seed.
         */
        fun fromSeed(seed: ByteArray): SolanaKeypair {
            return SolanaKeypair(Ed25519.keyPairFromSeed(seed))
        }

        /**
         * Import from Solana format.
         */
        fun fromSolanaFormat(bytes: ByteArray): SolanaKeypair {
            return SolanaKeypair(Ed25519KeyPair.fromSolanaKeypair(bytes))
        }

        /**
         * Import from base58 string (Solana format).
         */
        fun fromBase58(encoded: String): SolanaKeypair {
            return SolanaKeypair(Ed25519KeyPair.fromBase58(encoded))
        }
    }

    /**
     * Clear private key from memory.
     */
    fun clear() {
        // address and publicKey are read from `keypair` on every access, so after this call they
        // return whatever state clear() leaves behind.
        keypair.clear()
    }
}
