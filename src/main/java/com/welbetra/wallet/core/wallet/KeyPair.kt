package com.welbetra.wallet.core.wallet

import com.welbetra.wallet.core.crypto.ECDSASignature
import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.SignatureWithRecoveryId
import java.io.Closeable
import java.security.SecureRandom

/**
 * Cryptographic key pair
 */
class KeyPair private constructor(
    private val privateKeyData: ByteArray,
    val publicKey: PublicKey,
    val curveType: CurveType
) : Closeable {
    
    @Volatile
    private var isCleared: Boolean = false
    
    /**
     * Get the private key (throws if cleared)
     */
    fun getPrivateKey(): PrivateKey {
        checkNotCleared()
        return PrivateKey.fromBytes(privateKeyData, curveType)
    }
    
    /**
     * Get raw private key bytes (throws if cleared)
     */
    fun getPrivateKeyBytes(): ByteArray {
        checkNotCleared()
        return privateKeyData.copyOf()
    }
    
    /**
     * Sign data with the private key
     */
    fun sign(data: ByteArray): ByteArray {
        checkNotCleared()
        return when (curveType) {
            CurveType.SECP256K1 -> Secp256k1.sign(data, privateKeyData).toByteArray()
            CurveType.ED25519 -> Ed25519.sign(data, privateKeyData)
        }
    }
    
    /**
     * Sign data with recovery ID (Ethereum-style)
     */
    fun signWithRecovery(messageHash: ByteArray): SignatureWithRecoveryId {
        checkNotCleared()
        require(curveType == CurveType.SECP256K1) { 
            "Recovery signing only supported for secp256k1" 
        }
        return Secp256k1.signWithRecovery(messageHash, privateKeyData)
    }
    
    /**
     * Sign for EIP-155; the chain ID is not applied to the signature
     */
    fun signEip155(messageHash: ByteArray, chainId: Long): SignatureWithRecoveryId {
        val sig = signWithRecovery(messageHash)
        return sig
    }
    
    /**
     * Sign with legacy Ethereum format (v = 27 or 28)
     */
    fun signEthereum(messageHash: ByteArray): ByteArray {
        val sig = signWithRecovery(messageHash)
        return sig.toEthereumSignature()
    }
    
    /**
     * Verify a signature against this public key
     */
    fun verify(data: ByteArray, signature: ByteArray): Boolean {
        return when (curveType) {
            CurveType.SECP256K1 -> {
                require(signature.size == 64) { "ECDSA signature must be 64 bytes" }
                val ecdsaSig = ECDSASignature.fromByteArray(signature)
                Secp256k1.verify(data, ecdsaSig, publicKey.uncompressed().getBytes())
            }
            CurveType.ED25519 -> {
                Ed25519.verify(data, signature, publicKey.getBytes())
            }
        }
    }
    
    /**
     * Clear sensitive private key data from memory
     * Call this when the key pair is no longer needed
     */
    fun clear() {
        if (!isCleared) {
            // Overwrite with random data first, then zeros
            SecureRandom().nextBytes(privateKeyData)
            privateKeyData.fill(0)
            isCleared = true
        }
    }
    
    /**
     * Check if the key pair has been cleared
     */
    fun isCleared(): Boolean = isCleared
    
    private fun checkNotCleared() {
        if (isCleared) {
            throw IllegalStateException("Key pair has been cleared from memory")
        }
    }
    
    override fun close() = clear()
    
    companion object {
        /**
         * Create key pair directly from private key bytes
         */
        fun fromPrivateKeyBytes(privateKeyBytes: ByteArray, curveType: CurveType): KeyPair {
            return PrivateKey.fromBytes(privateKeyBytes, curveType).use { privateKey ->
                val publicKey = privateKey.derivePublicKey()
                
                KeyPair(privateKeyBytes.copyOf(), publicKey, curveType)
            }
        }
        
        /**
         * Create key pair from hex-encoded private key
         */
        fun fromPrivateKeyHex(hex: String, curveType: CurveType): KeyPair {
            val bytes = hex.hexToByteArray()
            return fromPrivateKeyBytes(bytes, curveType)
        }
        
        /**
         * Create key pair from private key
         */
        fun fromPrivateKey(privateKey: PrivateKey): KeyPair {
            val publicKey = privateKey.derivePublicKey()
            return KeyPair(privateKey.getBytes(), publicKey, privateKey.curveType)
        }
        
        /**
         * Generate a random key pair
         */
        fun generate(curveType: CurveType): KeyPair {
            return when (curveType) {
                CurveType.SECP256K1 -> {
                    val (privateKey, publicKey) = Secp256k1.generateKeyPair()
                    KeyPair(
                        privateKeyData = privateKey,
                        publicKey = PublicKey.fromBytes(publicKey, curveType),
                        curveType = curveType
                    )
                }
                CurveType.ED25519 -> {
                    val keyPair = Ed25519.generateKeyPair()
                    KeyPair(
                        privateKeyData = keyPair.privateKey.copyOf(),
                        publicKey = PublicKey.fromBytes(keyPair.publicKey, curveType),
                        curveType = curveType
                    )
                }
            }
        }
    }
    
    override fun toString(): String = if (isCleared) {
        "KeyPair(cleared)"
    } else {
        "KeyPair(curve=$curveType, publicKey=${publicKey.toHex().take(16)}...)"
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyPair) return false
        if (isCleared || other.isCleared) return false // Cleared keys are not equal to anything
        return privateKeyData.contentEquals(other.privateKeyData) &&
               publicKey == other.publicKey &&
               curveType == other.curveType
    }
    
    override fun hashCode(): Int {
        if (isCleared) return 0 // Cleared keys have no identity
        var result = privateKeyData.contentHashCode()
        result = 31 * result + publicKey.hashCode()
        result = 31 * result + curveType.hashCode()
        return result
    }
}
