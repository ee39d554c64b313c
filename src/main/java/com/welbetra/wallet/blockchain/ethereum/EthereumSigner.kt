/*
 * Signs transactions, prefixed messages and typed-data hashes with recoverable secp256k1
 * signatures, and recovers signer addresses from message and typed-data signatures. Each signing
 * path builds a byte payload, hashes it with Keccak-256 and signs the 32-byte digest. It then
 * either serializes v, r and s into the transaction or returns the encoded signature bytes. Each
 * recovery method rebuilds the same payload and hash, so its prefix must stay identical to the
 * matching signing method's. The companion forwards the main signing calls to one fixed instance.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.SignatureWithRecoveryId
import java.math.BigInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Charsets

/**
 * Ethereum transaction signer
 */
@Singleton
class EthereumSigner @Inject constructor(
    private val secp256k1: Secp256k1,
    private val keccak256: Keccak256
) {

    /**
     * The instance is built with its own Secp256k1 and Keccak256 rather than through injection, so
     * these static wrappers never go through the injected singleton.
     */
    companion object {
        private val instance = EthereumSigner(
            Secp256k1(),
            com.welbetra.wallet.core.crypto.Keccak256()
        )

        fun signLegacy(transaction: LegacyTransaction, privateKey: ByteArray): SignedTransaction =
            instance.signLegacy(transaction, privateKey)

        fun signEip1559(transaction: Eip1559Transaction, privateKey: ByteArray): SignedTransaction =
            instance.signEip1559(transaction, privateKey)

        fun signMessage(message: ByteArray, privateKey: ByteArray): ByteArray =
            instance.signMessage(message, privateKey)

        fun signTypedData(domainSeparator: ByteArray, structHash: ByteArray, privateKey: ByteArray): ByteArray =
            instance.signTypedData(domainSeparator, structHash, privateKey)
    }

    /**
     * Sign a transaction with a private key
     */
    fun sign(transaction: EthereumTransaction, privateKey: ByteArray): SignedTransaction {
        // The when has no else branch, so adding a subclass to the sealed EthereumTransaction
        // requires a new branch here.
        return when (transaction) {
            is LegacyTransaction -> signLegacy(transaction, privateKey)
            is Eip1559Transaction -> signEip1559(transaction, privateKey)
        }
    }

    /**
     * Sign a legacy transaction
     */
    fun signLegacy(transaction: LegacyTransaction, privateKey: ByteArray): SignedTransaction {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // The signature covers the hash of the unsigned serialization, while transactionHash below
        // covers the signed bytes, so the two hashes differ.
        val hash = transaction.signingHash()
        val signature = secp256k1.signWithRecovery(hash, privateKey)

        // EIP-155 v value derived from the chain id
        val v = signature.getEip155V(transaction.chainId)
        val r = signature.r
        val s = signature.s

        // The raw bytes carry the chain-adjusted v, which is the same value stored in
        // SignedTransaction.
        val rawTransaction = transaction.serializeSigned(v, r, s)
        val txHash = keccak256.hash(rawTransaction)

        return SignedTransaction(
            rawTransaction = rawTransaction,
            transactionHash = txHash,
            v = v,
            r = r,
            s = s,
            transaction = transaction
        )
    }

    /**
     * Sign an EIP-1559 transaction
     */
    fun signEip1559(transaction: Eip1559Transaction, privateKey: ByteArray): SignedTransaction {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        val hash = transaction.signingHash()
        val signature = secp256k1.signWithRecovery(hash, privateKey)

        // Unlike signLegacy, v is the signature's own value with no chain id folded in.
        val v = signature.v.toLong()
        val r = signature.r
        val s = signature.s

        val rawTransaction = transaction.serializeSigned(v, r, s)
        val txHash = keccak256.hash(rawTransaction)

        return SignedTransaction(
            rawTransaction = rawTransaction,
            transactionHash = txHash,
            v = v,
            r = r,
            s = s,
            transaction = transaction
        )
    }

    /**
     * Sign a message, prefixed with the signed message header and its length
     */
    fun signMessage(message: ByteArray, privateKey: ByteArray): ByteArray {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // The length is the byte count written in decimal. For example, a 5-byte message gets the
        // header followed by "5" and then the message bytes.
        val prefix = "\u0019Ethereum Signed Message:\n${message.size}".toByteArray(Charsets.UTF_8)
        val prefixedMessage = prefix + message
        val hash = keccak256.hash(prefixedMessage)

        val signature = secp256k1.signWithRecovery(hash, privateKey)
        return signature.toEthereumSignature()
    }

    /**
     * Sign a personal message given as a string
     */
    fun signPersonalMessage(message: String, privateKey: ByteArray): ByteArray {
        // The string is encoded as UTF-8, so the header counts bytes rather than characters:
        // "héllo" has five characters but a length of 6.
        return signMessage(message.toByteArray(Charsets.UTF_8), privateKey)
    }

    /**
     * Sign typed data
     */
    fun signTypedData(domainSeparator: ByteArray, structHash: ByteArray, privateKey: ByteArray): ByteArray {
        require(domainSeparator.size == 32) { "Domain separator must be 32 bytes" }
        require(structHash.size == 32) { "Struct hash must be 32 bytes" }
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // keccak256(prefix || domainSeparator || structHash)
        val prefix = byteArrayOf(0x19, 0x01)
        // Exactly 66 bytes are hashed: the two prefix bytes plus both 32-byte hashes.
        val message = prefix + domainSeparator + structHash
        val hash = keccak256.hash(message)

        val signature = secp256k1.signWithRecovery(hash, privateKey)
        return signature.toEthereumSignature()
    }

    /**
     * Recover signer address from a signed message
     */
    fun recoverMessageSigner(message: ByteArray, signature: ByteArray): ByteArray {
        // Any length other than 65 fails before any hashing or decoding.
        require(signature.size == 65) { "Signature must be 65 bytes" }

        // This must match the header in signMessage byte for byte, or the hash differs and a
        // different public key is recovered.
        val prefix = "\u0019Ethereum Signed Message:\n${message.size}".toByteArray(Charsets.UTF_8)
        val prefixedMessage = prefix + message
        val hash = keccak256.hash(prefixedMessage)

        val sigWithRecovery = com.welbetra.wallet.core.crypto.SignatureWithRecoveryId.fromEthereumSignature(signature)
        // A null result from recovery becomes IllegalArgumentException, so callers never receive a
        // null address.
        val publicKey = secp256k1.recoverPublicKey(hash, sigWithRecovery)
            ?: throw IllegalArgumentException("Failed to recover public key")

        return EthereumAddress.fromPublicKey(publicKey)
    }

    /**
     * Recover signer address from a typed data signature
     */
    fun recoverTypedDataSigner(domainSeparator: ByteArray, structHash: ByteArray, signature: ByteArray): ByteArray {
        // Only the signature length is checked here, and the two hashes are concatenated as given
        // in the same layout as signTypedData.
        require(signature.size == 65) { "Signature must be 65 bytes" }

        val prefix = byteArrayOf(0x19, 0x01)
        val message = prefix + domainSeparator + structHash
        val hash = keccak256.hash(message)

        val sigWithRecovery = com.welbetra.wallet.core.crypto.SignatureWithRecoveryId.fromEthereumSignature(signature)
        val publicKey = secp256k1.recoverPublicKey(hash, sigWithRecovery)
            ?: throw IllegalArgumentException("Failed to recover public key")

        return EthereumAddress.fromPublicKey(publicKey)
    }
}
