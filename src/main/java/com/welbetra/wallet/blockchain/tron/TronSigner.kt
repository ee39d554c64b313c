package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.ECDSASignature
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.SignatureWithRecoveryId
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toByteArrayUnsigned
import com.welbetra.wallet.core.crypto.toHexString
import java.math.BigInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * TRON Transaction Signer
 * Handles signing of TRON transactions using secp256k1 curve
 *
 * Cryptographic primitives:
 * - secp256k1 ECDSA for signatures
 * - SHA-256 for hashing
 *
 * Signature format:
 * - 65 bytes: r (32 bytes) + s (32 bytes) + recovery id (1 byte)
 */
@Singleton
class TronSigner @Inject constructor(
    private val secp256k1: Secp256k1,
    private val sha256: SHA256
) {

    /**
     * Sign transaction ID with private key
     *
     * Signs the TRON transaction ID and returns a 65-byte signature.
     *
     * @param txId Transaction ID (32 bytes)
     * @param privateKey Private key (32 bytes)
     * @return Signature bytes (65 bytes: r || s || v)
     */
    fun sign(
        txId: ByteArray, // 32 bytes (transaction ID)
        privateKey: ByteArray // 32 bytes
    ): ByteArray {
        // The txId is signed as given, with no hashing here, so callers must pass the 32-byte
        // digest itself.
        require(txId.size == 32) { "Transaction ID must be 32 bytes" }
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // Sign with recovery
        val signatureWithRecovery = secp256k1.signWithRecovery(txId, privateKey)

        // Build 65-byte signature: r || s || v
        val r = signatureWithRecovery.r.toByteArrayUnsigned(32)
        // r and s are left-padded to 32 bytes, so s always sits at offset 32 and v at offset 64.
        // For example, an r with 31 significant bytes gets one leading zero.
        val s = signatureWithRecovery.s.toByteArrayUnsigned(32)

        return r + s + byteArrayOf(signatureWithRecovery.v.toByte())
    }

    /**
     * Sign and return hex string
     *
     * @param txIdHex Transaction ID as hex string (with or without 0x prefix)
     * @param privateKey Private key (32 bytes)
     * @return Signature as hex string (65 bytes = 130 hex chars)
     */
    fun signHex(
        txIdHex: String,
        privateKey: ByteArray
    ): String {
        // Only the lowercase "0x" prefix is removed. A hex string that does not decode to 32 bytes
        // is rejected inside sign.
        val cleanHex = txIdHex.removePrefix("0x")
        val txId = cleanHex.hexToByteArray()
        val signature = sign(txId, privateKey)
        return signature.toHexString()
    }

    /**
     * Sign raw transaction data
     *
     * Signs the transaction ID carried by the raw transaction.
     *
     * @param rawTx Raw transaction (unsigned)
     * @param privateKey Private key (32 bytes)
     * @return Signed transaction
     */
    fun signTransaction(
        rawTx: TronTransaction.RawTransaction,
        privateKey: ByteArray
    ): TronTransaction.SignedTransaction {
        // This check runs before the txId hex is decoded.
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // Use transaction ID from raw transaction (already computed)
        val txId = rawTx.txId.hexToByteArray()

        // Sign transaction ID
        val signature = sign(txId, privateKey)

        // Build signed transaction
        return TronTransaction.SignedTransaction(
            txId = rawTx.txId,
            rawDataHex = rawTx.rawDataHex,
            signature = listOf(signature.toHexString()),
            rawData = rawTx.rawData
        )
    }

    /**
     * Sign multi-signature transaction
     *
     * Signs transaction with multiple private keys for multi-sig scenarios.
     *
     * @param rawTx Raw transaction (unsigned)
     * @param privateKeys List of private keys (each 32 bytes)
     * @return Signed transaction with all signatures
     */
    fun signTransactionMultiSig(
        rawTx: TronTransaction.RawTransaction,
        privateKeys: List<ByteArray>
    ): TronTransaction.SignedTransaction {
        require(privateKeys.isNotEmpty()) { "At least one private key required" }

        // All keys are validated before any signing, so a bad key never yields partial signatures.
        privateKeys.forEach { key ->
            require(key.size == 32) { "All private keys must be 32 bytes" }
        }

        // Use transaction ID from raw transaction
        val txId = rawTx.txId.hexToByteArray()

        // Sign with each private key
        val signatures = privateKeys.map { privateKey ->
            sign(txId, privateKey).toHexString()
        }

        // Signatures follow the order of privateKeys, with no deduplication. A repeated key gives
        // a repeated signature.
        return TronTransaction.SignedTransaction(
            txId = rawTx.txId,
            rawDataHex = rawTx.rawDataHex,
            signature = signatures,
            rawData = rawTx.rawData
        )
    }

    /**
     * Verify signature
     *
     * Verifies that a signature is valid for a given transaction ID and public key.
     *
     * @param txId Transaction ID (32 bytes)
     * @param signature Signature (65 bytes: r || s || v)
     * @param publicKey Public key
     * @return true if signature is valid
     */
    fun verify(
        txId: ByteArray,
        signature: ByteArray,
        publicKey: ByteArray
    ): Boolean {
        require(txId.size == 32) { "Transaction ID must be 32 bytes" }
        require(signature.size == 65) { "Signature must be 65 bytes" }

        // Extract r and s from signature (ignore v)
        val r = BigInteger(1, signature.copyOfRange(0, 32))
        // The recovery byte is not read, so signatures that differ only in v verify the same.
        val s = BigInteger(1, signature.copyOfRange(32, 64))

        val signatureObj = ECDSASignature(r, s)

        return secp256k1.verify(txId, signatureObj, publicKey)
    }

    /**
     * Recover public key from signature
     *
     * Recovers public key from signature and transaction ID.
     *
     * @param txId Transaction ID (32 bytes)
     * @param signature Signature (65 bytes with recovery id)
     * @return Recovered public key, or null if recovery fails
     */
    fun recoverPublicKey(
        txId: ByteArray,
        signature: ByteArray
    ): ByteArray? {
        require(txId.size == 32) { "Transaction ID must be 32 bytes" }
        require(signature.size == 65) { "Signature must be 65 bytes" }

        // Extract r, s, v
        val r = BigInteger(1, signature.copyOfRange(0, 32))
        val s = BigInteger(1, signature.copyOfRange(32, 64))
        // The mask maps the signed byte to 0..255. For example, 0x80 gives 128 instead of -128. v
        // is not range-checked here.
        val v = signature[64].toInt() and 0xFF

        val signatureWithRecovery = SignatureWithRecoveryId(r, s, v)

        return secp256k1.recoverPublicKey(txId, signatureWithRecovery)
    }

    /**
     * Sign message (not transaction)
     *
     * Signs the SHA-256 hash of an arbitrary message.
     *
     * @param message Message to sign (will be SHA-256 hashed)
     * @param privateKey Private key (32 bytes)
     * @return Signature (65 bytes)
     */
    fun signMessage(
        message: ByteArray,
        privateKey: ByteArray
    ): ByteArray {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // Hash message
        val messageHash = sha256.hash(message)

        // Sign hash
        return sign(messageHash, privateKey)
    }

    /**
     * Sign personal message
     *
     * Adds TRON prefix before signing:
     * "TRON Signed Message:\n" + len(message) + message
     *
     * @param message Message string
     * @param privateKey Private key (32 bytes)
     * @return Signature (65 bytes)
     */
    fun signPersonalMessage(
        message: String,
        privateKey: ByteArray
    ): ByteArray {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // TRON personal sign prefix
        val messageBytes = message.toByteArray(Charsets.UTF_8)
        // The length is the UTF-8 byte count in decimal, not the character count. For example,
        // "héllo" is 5 characters but 6 bytes, so the prefix ends "\n6".
        val prefix = "TRON Signed Message:\n${messageBytes.size}".toByteArray(Charsets.UTF_8)
        val prefixedMessage = prefix + messageBytes

        // Hash and sign
        val messageHash = sha256.hash(prefixedMessage)
        return sign(messageHash, privateKey)
    }

    /**
     * Verify personal message signature
     *
     * @param message Original message
     * @param signature Signature (65 bytes)
     * @param publicKey Public key
     * @return true if valid
     */
    fun verifyPersonalMessage(
        message: String,
        signature: ByteArray,
        publicKey: ByteArray
    ): Boolean {
        // Add TRON prefix
        val messageBytes = message.toByteArray(Charsets.UTF_8)
        // This must match the prefix in signPersonalMessage byte for byte, or valid signatures
        // fail to verify.
        val prefix = "TRON Signed Message:\n${messageBytes.size}".toByteArray(Charsets.UTF_8)
        val prefixedMessage = prefix + messageBytes

        // Hash and verify
        val messageHash = sha256.hash(prefixedMessage)
        // A signature that is not 65 bytes throws IllegalArgumentException instead of returning
        // false.
        return verify(messageHash, signature, publicKey)
    }

    /**
     * Extract signature components
     *
     * @param signature Signature (65 bytes)
     * @return Triple of (r, s, v) where r and s are BigIntegers and v is recovery id
     */
    fun extractSignatureComponents(signature: ByteArray): Triple<BigInteger, BigInteger, Int> {
        require(signature.size == 65) { "Signature must be 65 bytes" }

        val r = BigInteger(1, signature.copyOfRange(0, 32))
        val s = BigInteger(1, signature.copyOfRange(32, 64))
        val v = signature[64].toInt() and 0xFF

        return Triple(r, s, v)
    }

    /**
     * Create signature from components
     *
     * @param r r component (32 bytes)
     * @param s s component (32 bytes)
     * @param v Recovery id (0 or 1)
     * @return Combined signature (65 bytes)
     */
    fun createSignature(
        r: BigInteger,
        s: BigInteger,
        v: Int
    ): ByteArray {
        // normalizeSignature passes its flipped v through here, so high-S input must carry v 0 or
        // 1. For example, v 27 flips to 26 and is rejected.
        require(v == 0 || v == 1) { "Recovery ID must be 0 or 1" }

        val rBytes = r.toByteArrayUnsigned(32)
        val sBytes = s.toByteArrayUnsigned(32)

        return rBytes + sBytes + byteArrayOf(v.toByte())
    }

    /**
     * Check if signature has low S value
     *
     * Low S means s <= n/2 (canonical form).
     *
     * @param signature Signature (65 bytes)
     * @return true if S is low (canonical)
     */
    fun hasLowS(signature: ByteArray): Boolean {
        require(signature.size == 65) { "Signature must be 65 bytes" }

        val s = BigInteger(1, signature.copyOfRange(32, 64))
        // s equal to exactly half the curve order counts as low.
        return s <= Secp256k1.HALF_CURVE_ORDER
    }

    /**
     * Normalize signature to low S
     *
     * If S is high (s > n/2), compute s' = n - s and flip recovery id.
     *
     * @param signature Signature (65 bytes)
     * @return Normalized signature (65 bytes)
     */
    fun normalizeSignature(signature: ByteArray): ByteArray {
        require(signature.size == 65) { "Signature must be 65 bytes" }

        val r = BigInteger(1, signature.copyOfRange(0, 32))
        val s = BigInteger(1, signature.copyOfRange(32, 64))
        var v = signature[64].toInt() and 0xFF

        // If S is high, normalize it
        if (s > Secp256k1.HALF_CURVE_ORDER) {
            // For s in (n/2, n), n - s lands in (0, n/2). Negating s yields the other valid
            // signature for the same r, so the recovery id must flip with it.
            val normalizedS = Secp256k1.CURVE.n.subtract(s)
            v = v xor 1 // Flip recovery id

            return createSignature(r, normalizedS, v)
        }

        // A low-S input is returned as the same array instance. Only high-S input produces a new
        // array.
        return signature
    }

    /**
     * Recover address from personal message signature
     *
     * @param message Original message
     * @param signature Signature (65 bytes)
     * @return TRON address of signer, or null if recovery fails
     */
    fun recoverAddressFromPersonalMessage(
        message: String,
        signature: ByteArray
    ): String? {
        // Add TRON prefix
        val messageBytes = message.toByteArray(Charsets.UTF_8)
        // This must match the prefix in signPersonalMessage, or recovery returns a different key
        // and address.
        val prefix = "TRON Signed Message:\n${messageBytes.size}".toByteArray(Charsets.UTF_8)
        val prefixedMessage = prefix + messageBytes

        // Hash
        val messageHash = sha256.hash(prefixedMessage)

        // Recover public key
        val publicKey = recoverPublicKey(messageHash, signature) ?: return null

        // Convert to TRON address
        return TronAddress.fromPublicKey(publicKey)
    }

    companion object {
        /**
         * Static instance for convenient usage
         */
        private val instance: TronSigner by lazy { TronSigner(Secp256k1(), SHA256()) }

        /**
         * Sign transaction ID using static instance
         */
        fun sign(txId: ByteArray, privateKey: ByteArray): ByteArray {
            return instance.sign(txId, privateKey)
        }

        /**
         * Sign transaction using static instance
         */
        fun signTransaction(
            rawTx: TronTransaction.RawTransaction,
            privateKey: ByteArray
        ): TronTransaction.SignedTransaction {
            return instance.signTransaction(rawTx, privateKey)
        }

        /**
         * Verify signature using static instance
         */
        fun verify(txId: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean {
            return instance.verify(txId, signature, publicKey)
        }

        /**
         * Recover public key using static instance
         */
        fun recoverPublicKey(txId: ByteArray, signature: ByteArray): ByteArray? {
            return instance.recoverPublicKey(txId, signature)
        }
    }
}
