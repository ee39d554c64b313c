/*
 * Holds a 32-byte private seed and its 32-byte public key, with both lengths checked on
 * construction. It converts to and from the 64-byte layout used for Solana keypairs, which puts
 * the seed first and then the public key.
 */
package com.welbetra.wallet.core.crypto

data class Ed25519KeyPair(
    val privateKey: ByteArray,
    val publicKey: ByteArray
) {
    init {
        require(privateKey.size == Ed25519.PRIVATE_KEY_SIZE) { "Private key must be ${Ed25519.PRIVATE_KEY_SIZE} bytes" }
        require(publicKey.size == Ed25519.PUBLIC_KEY_SIZE) { "Public key must be ${Ed25519.PUBLIC_KEY_SIZE} bytes" }
    }

    /**
     * Overridden because generated data-class equality would compare the two arrays by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ed25519KeyPair) return false

        return privateKey.contentEquals(other.privateKey) &&
               publicKey.contentEquals(other.publicKey)
    }

    override fun hashCode(): Int {
        var result = privateKey.contentHashCode()
        result = 31 * result + publicKey.contentHashCode()
        return result
    }

    fun sign(message: ByteArray): ByteArray {
        return Ed25519.sign(message, privateKey)
    }

    fun toSolanaKeypair(): ByteArray {
        // ByteArray plus builds a new 64-byte array, so later changes to this pair do not reach
        // it.
        return privateKey + publicKey
    }

    /**
     * Zeroes this pair's private array in place. Pairs made with copy() share that array and are
     * zeroed as well.
     */
    fun clear() {
        privateKey.fill(0)
    }

    companion object {
        fun fromSolanaKeypair(keypair: ByteArray): Ed25519KeyPair {
            require(keypair.size == 64) { "Solana keypair must be 64 bytes" }
            // Bytes 0 to 31 become the private seed and bytes 32 to 63 the public key.
            return Ed25519KeyPair(
                privateKey = keypair.copyOfRange(0, 32),
                publicKey = keypair.copyOfRange(32, 64)
            )
        }

        fun fromBase58(encoded: String): Ed25519KeyPair {
            return fromSolanaKeypair(Base58.decode(encoded))
        }
    }
}
