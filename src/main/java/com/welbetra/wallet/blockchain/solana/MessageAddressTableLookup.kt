/*
 * Serializes an address table lookup as the table key's bytes, followed by each index list with a
 * CompactU16 length prefix.
 */
package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream

data class MessageAddressTableLookup(
    val accountKey: SolanaAddress,
    val writableIndexes: List<Int>,
    val readonlyIndexes: List<Int>
) {
    fun serialize(): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(accountKey.toBytes())
        stream.write(CompactU16.encode(writableIndexes.size))
        // write(Int) keeps only the low eight bits, so each index takes one byte and 256 wraps to
        // 0.
        for (idx in writableIndexes) stream.write(idx)
        stream.write(CompactU16.encode(readonlyIndexes.size))
        for (idx in readonlyIndexes) stream.write(idx)
        return stream.toByteArray()
    }
}
