package com.welbetra.wallet.blockchain.solana

/**
 * Converts a list of bytes to a ByteArray.
 */
private fun List<Byte>.toByteArray(): ByteArray {
    // Copies each element into a new array of the same length.
    return ByteArray(size) { this[it] }
}
