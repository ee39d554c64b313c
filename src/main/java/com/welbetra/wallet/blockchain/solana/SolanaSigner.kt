package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.Ed25519KeyPair
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Solana transaction signing utilities using Ed25519.
 */
@Singleton
class SolanaSigner @Inject constructor() {

    /**
     * Static helpers delegate to a private instance built here. The class holds no state, so this
     * instance behaves like the injected one.
     */
    companion object {
        // Shared instance used by the static helpers below
        private val instance = SolanaSigner()

        fun sign(transaction: SolanaTransaction, keypair: Ed25519KeyPair): SolanaTransaction {
            return instance.sign(transaction, keypair)
        }

        fun sign(transaction: SolanaTransaction, keypairs: List<Ed25519KeyPair>): SolanaTransaction {
            return instance.sign(transaction, keypairs)
        }

        fun signMessage(message: ByteArray, keypair: Ed25519KeyPair): ByteArray {
            return instance.signMessage(message, keypair)
        }

        fun verifySignature(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean {
            return instance.verifySignature(message, signature, publicKey)
        }

        fun verifyTransaction(transaction: SolanaTransaction): Boolean {
            return instance.verifyTransaction(transaction)
        }
    }

    /**
     * Sign a transaction with a single keypair.
     */
    fun sign(transaction: SolanaTransaction, keypair: Ed25519KeyPair): SolanaTransaction {
        // Ed25519 signs the serialized message bytes only, never the signature section.
        val messageBytes = transaction.getMessageToSign()
        val signature = Ed25519.sign(messageBytes, keypair.privateKey)
        // Throws unless this public key is among the first numRequiredSignatures account keys. The
        // same transaction object is mutated and returned.
        transaction.addSignature(SolanaAddress.fromPublicKey(keypair.publicKey), signature)
        return transaction
    }

    /**
     * Sign a transaction with multiple keypairs.
     */
    fun sign(transaction: SolanaTransaction, keypairs: List<Ed25519KeyPair>): SolanaTransaction {
        // Serialized once, so every keypair signs identical bytes.
        val messageBytes = transaction.getMessageToSign()

        // A keypair that is not a required signer throws midway, and signatures already added stay
        // on the transaction.
        keypairs.forEach { keypair ->
            val signature = Ed25519.sign(messageBytes, keypair.privateKey)
            transaction.addSignature(SolanaAddress.fromPublicKey(keypair.publicKey), signature)
        }

        return transaction
    }

    /**
     * Sign a transaction with a raw 32-byte private key.
     */
    fun sign(transaction: SolanaTransaction, privateKey: ByteArray): SolanaTransaction {
        // The public key is derived from the private key only to find the signer's slot.
        require(privateKey.size == 32) { "Private key must be 32 bytes" }
        val messageBytes = transaction.getMessageToSign()
        val signature = Ed25519.sign(messageBytes, privateKey)
        val publicKey = Ed25519.publicKeyFromPrivate(privateKey)
        transaction.addSignature(SolanaAddress.fromPublicKey(publicKey), signature)
        return transaction
    }

    /**
     * Sign arbitrary message bytes with Ed25519.
     */
    fun signMessage(message: ByteArray, keypair: Ed25519KeyPair): ByteArray {
        return Ed25519.sign(message, keypair.privateKey)
    }

    /**
     * Verify Ed25519 signature against a signer address.
     */
    fun verifySignature(message: ByteArray, signature: ByteArray, signer: SolanaAddress): Boolean {
        return Ed25519.verify(message, signature, signer.toBytes())
    }

    /**
     * Verify Ed25519 signature against a raw public key.
     */
    fun verifySignature(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean {
        return Ed25519.verify(message, signature, publicKey)
    }

    /**
     * Sign message with private key bytes directly.
     */
    fun signMessage(message: ByteArray, privateKey: ByteArray): ByteArray {
        return Ed25519.sign(message, privateKey)
    }

    /**
     * Verify all signatures in a transaction.
     */
    fun verifyTransaction(transaction: SolanaTransaction): Boolean {
        val messageBytes = transaction.getMessageToSign()
        val message = transaction.getMessage()
        val signatures = transaction.getSignatures()

        // Verify each required signature
        for (i in 0 until message.header.numRequiredSignatures) {
            // A null or missing signature returns false instead of throwing. With zero required
            // signatures the loop never runs and the result is true.
            val signature = signatures.getOrNull(i) ?: return false
            // Signature i is checked against account key i, because required signers lead the key
            // list.
            val publicKeyAddress = message.accountKeys.getOrNull(i) ?: return false
            val publicKey = publicKeyAddress.toBytes() ?: return false

            if (!Ed25519.verify(messageBytes, signature, publicKey)) {
                return false
            }
        }

        return true
    }

    /**
     * Create a detached signature for a transaction.
     */
    fun createDetachedSignature(transaction: SolanaTransaction, keypair: Ed25519KeyPair): String {
        // Signs without storing the result, so the transaction is left unchanged.
        val messageBytes = transaction.getMessageToSign()
        val signature = Ed25519.sign(messageBytes, keypair.privateKey)

        // Return as Base58 encoded string
        return com.welbetra.wallet.core.crypto.Base58.encode(signature)
    }

    /**
     * Partial sign - useful for multi-signature transactions.
     */
    fun partialSign(transaction: SolanaTransaction, keypair: Ed25519KeyPair): SolanaTransaction {
        // Same as regular sign, but used in multi-signature contexts
        return sign(transaction, keypair)
    }
}
