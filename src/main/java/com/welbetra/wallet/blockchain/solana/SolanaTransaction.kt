package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import java.io.ByteArrayOutputStream
import java.util.Base64

/**
 * Solana transaction with signature support.
 */
class SolanaTransaction private constructor(
    private val message: SolanaMessage,
    private val signatures: MutableList<ByteArray?>
) {

    /**
     * Get the message that needs to be signed.
     */
    fun getMessageToSign(): ByteArray = message.serialize()

    /**
     * Get the underlying message.
     */
    fun getMessage(): SolanaMessage = message

    /**
     * Get all signatures.
     */
    fun getSignatures(): List<ByteArray?> = signatures.toList()

    /**
     * Add a signature for a specific signer.
     */
    fun addSignature(signerIndex: Int, signature: ByteArray) {
        // Signatures are written without a length prefix, so any other size would shift every
        // later byte.
        require(signature.size == SIGNATURE_LENGTH) { "Signature must be $SIGNATURE_LENGTH bytes" }
        require(signerIndex in 0 until message.header.numRequiredSignatures) { "Signer index out of range" }

        // Replaces any signature already in this slot.
        signatures[signerIndex] = signature
    }

    /**
     * Add a signature for a specific address.
     */
    fun addSignature(signer: SolanaAddress, signature: ByteArray) {
        val keys = message.accountKeys
        // If the key appears more than once, the first matching account key is used.
        val index = keys.indexOf(signer)
        // A key found at or beyond numRequiredSignatures is rejected, even though it is present.
        require(index >= 0 && index < message.header.numRequiredSignatures) { "Signer not found in required signers" }
        addSignature(index, signature)
    }

    /**
     * Serialize the transaction to binary format.
     * Format: [signatures] [message]
     */
    fun serialize(): ByteArray {
        // Transactions that are only partly signed cannot be serialized here.
        require(isFullySigned()) { "Transaction is not fully signed" }

        val output = java.io.ByteArrayOutputStream()

        // Signatures count (compact-u16)
        output.write(CompactU16.encode(signatures.size))

        // Signatures
        signatures.forEach { sig ->
            output.write(sig ?: ByteArray(SIGNATURE_LENGTH))
        }

        // Message
        output.write(message.serialize())

        // Layout is compact-u16 count, then 64 bytes per signature, then the message. For example,
        // 2 signatures and a 150-byte message give 1 + 128 + 150 = 279 bytes.
        return output.toByteArray()
    }

    /**
     * Serialize the transaction to base64.
     */
    fun serializeBase64(): String {
        return java.util.Base64.getEncoder().encodeToString(serialize())
    }

    /**
     * Check if all required signatures are present.
     */
    fun isFullySigned(): Boolean {
        // Check only the first numRequiredSignatures
        return signatures.take(message.header.numRequiredSignatures.toInt())
            .all { it != null && it.size == SIGNATURE_LENGTH }
    }

    /**
     * Get transaction ID (first signature).
     */
    fun getTransactionId(): String? {
        // Null when the first slot is missing or unsigned. Otherwise the first signature,
        // Base58-encoded, serves as the ID.
        return getSignature()?.let { com.welbetra.wallet.core.crypto.Base58.encode(it) }
    }

    /**
     * Get signature (first one if available).
     */
    fun getSignature(): ByteArray? {
        return signatures.firstOrNull()
    }

    companion object {
        const val SIGNATURE_LENGTH = 64

        /**
         * Create a new unsigned transaction.
         */
        fun create(
            instructions: List<SolanaInstruction>,
            feePayer: SolanaAddress,
            recentBlockhash: String
        ): SolanaTransaction {
            val message = SolanaMessage.compile(instructions, feePayer, recentBlockhash)
            val numSigners = message.header.numRequiredSignatures
            // One null slot per required signer, in the same order as the leading account keys.
            val signatures = MutableList<ByteArray?>(numSigners.toInt()) { null }

            return SolanaTransaction(message, signatures)
        }

        /**
         * Create from a single instruction.
         */
        fun create(
            instruction: SolanaInstruction,
            feePayer: SolanaAddress,
            recentBlockhash: String
        ): SolanaTransaction {
            return create(listOf(instruction), feePayer, recentBlockhash)
        }

        /**
         * Deserialize a transaction from binary format.
         */
        fun deserialize(bytes: ByteArray): SolanaTransaction {
            var offset = 0

            // Signatures
            val (sigCount, sigLen) = CompactU16.decode(bytes, offset)
            // sigLen is the size of the compact-u16 prefix, which is 1 byte for counts below 128,
            // so signatures start right after it.
            offset = sigLen

            val signatures = mutableListOf<ByteArray?>()
            for (i in 0 until sigCount) {
                // Throws if the input ends before sigCount full signatures.
                val sig = bytes.copyOfRange(offset, offset + SIGNATURE_LENGTH)
                // Convert zero signatures to null to indicate unsigned
                val isZeroSignature = sig.all { it == 0.toByte() }
                // All-zero slots become null so isFullySigned counts them as unsigned. serialize
                // writes zeros back for null slots.
                signatures.add(if (isZeroSignature) null else sig)
                offset += SIGNATURE_LENGTH
            }

            // Message
            val messageBytes = bytes.copyOfRange(offset, bytes.size)
            val message = SolanaMessage.deserialize(messageBytes)

            return SolanaTransaction(message, signatures)
        }

        /**
         * Deserialize from base64.
         */
        fun deserializeBase64(base64: String): SolanaTransaction {
            // Uses the standard Base64 alphabet, not the URL-safe one. Malformed input throws
            // IllegalArgumentException.
            val bytes = java.util.Base64.getDecoder().decode(base64)
            return deserialize(bytes)
        }
    }
}
