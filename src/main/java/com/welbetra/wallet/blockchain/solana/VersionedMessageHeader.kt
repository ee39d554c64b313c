/*
 * Encodes a Solana message header's three account counts as three bytes, in field order.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Versioned message header.
 */
data class VersionedMessageHeader(
    val numRequiredSignatures: Int,
    val numReadonlySignedAccounts: Int,
    val numReadonlyUnsignedAccounts: Int
) {
    fun serialize(): ByteArray {
        // toByte keeps only the low eight bits, so 256 encodes as 0.
        return byteArrayOf(
            numRequiredSignatures.toByte(),
            numReadonlySignedAccounts.toByte(),
            numReadonlyUnsignedAccounts.toByte()
        )
    }
}
