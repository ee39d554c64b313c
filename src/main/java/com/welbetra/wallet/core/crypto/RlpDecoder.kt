/*
 * Turns RLP bytes back into a tree of RlpBytes and RlpList values, choosing the kind of item from
 * its first byte. decode reads the item at the start of the input. For a list it copies the
 * payload and passes it to decodeList. decodeList asks decodeItem to split off each whole item,
 * header included, then calls decode on it, so nested lists are handled by recursion. readLength
 * and requireAvailable check each declared length and throw IllegalArgumentException when a prefix
 * is malformed or too long.
 */
package com.welbetra.wallet.core.crypto

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Decoder for RLP-encoded data.
 */
@StabilityInferred(parameters = 1)
object RlpDecoder {
    
    /**
     * Decode RLP encoded data into an RlpValue.
     */
    fun decode(encoded: ByteArray): RlpValue {
        // Empty input gives RlpBytes.EMPTY, so there is no out-of-range read of the first byte.
        if (encoded.isEmpty()) return RlpBytes.EMPTY
        
        // Masking with 0xFF turns the signed byte into 0..255, so that prefixes such as 0xC0
        // compare correctly.
        val firstByte = encoded[0].toInt() and 0xFF
        
        return when {
            firstByte < 0x80 -> {
                // Single byte
                RlpBytes(byteArrayOf(encoded[0]))
            }
            firstByte < 0xB8 -> {
                // Short string (0-55 bytes)
                val length = firstByte - 0x80
                // For 0x83 followed by three bytes, the length is 3, and this check rejects input
                // shorter than 1 + 3 bytes.
                requireAvailable(encoded, 1, length)
                RlpBytes(encoded.copyOfRange(1, 1 + length))
            }
            firstByte < 0xC0 -> {
                // Long string (> 55 bytes)
                val lengthOfLength = firstByte - 0xB7
                // For 0xB9 0x01 0x00 the length prefix is 2 bytes long and gives 256, so the
                // content starts at offset 3.
                val length = readLength(encoded, lengthOfLength)
                requireAvailable(encoded, 1 + lengthOfLength, length)
                RlpBytes(encoded.copyOfRange(1 + lengthOfLength, 1 + lengthOfLength + length))
            }
            firstByte < 0xF8 -> {
                // Short list (payload of 0-55 bytes)
                val payloadLength = firstByte - 0xC0
                // A header of 0xC0 gives an empty payload and so an empty RlpList.
                requireAvailable(encoded, 1, payloadLength)
                decodeList(encoded.copyOfRange(1, 1 + payloadLength))
            }
            else -> {
                // Long list (payload of > 55 bytes)
                val lengthOfLength = firstByte - 0xF7
                val payloadLength = readLength(encoded, lengthOfLength)
                requireAvailable(encoded, 1 + lengthOfLength, payloadLength)
                decodeList(encoded.copyOfRange(1 + lengthOfLength, 1 + lengthOfLength + payloadLength))
            }
        }
    }
    
    /**
     * Decode a list of RLP items.
     */
    private fun decodeList(payload: ByteArray): RlpList {
        val items = mutableListOf<RlpValue>()
        var remaining = payload
        
        while (remaining.isNotEmpty()) {
            val item = decodeItem(remaining)
            // item.data still carries its own header, so decode reads it again and recurses into
            // nested lists.
            items.add(decode(item.data))
            // The loop stops once the payload is used up; an item that claims more bytes than
            // remain throws instead.
            remaining = item.remainder
        }
        
        return RlpList(items)
    }
    
    /**
     * Helper data class for decoding.
     */
    data class DecodedItem(val data: ByteArray, val remainder: ByteArray) {
        /**
         * Compares contents, since ByteArray equality on its own compares references.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DecodedItem) return false
            return data.contentEquals(other.data) && remainder.contentEquals(other.remainder)
        }

        override fun hashCode(): Int {
            return 31 * data.contentHashCode() + remainder.contentHashCode()
        }
    }
    
    /**
     * Decode a single RLP item and return remaining bytes.
     */
    private fun decodeItem(data: ByteArray): DecodedItem {
        // Uses the same prefix ranges as decode but returns the whole encoded item and the bytes
        // that follow it; the loop in decodeList only calls it with non-empty data.
        val firstByte = data[0].toInt() and 0xFF
        
        return when {
            firstByte < 0x80 -> {
                DecodedItem(byteArrayOf(data[0]), data.copyOfRange(1, data.size))
            }
            firstByte < 0xB8 -> {
                val length = firstByte - 0x80
                requireAvailable(data, 1, length)
                DecodedItem(data.copyOfRange(0, 1 + length), data.copyOfRange(1 + length, data.size))
            }
            firstByte < 0xC0 -> {
                val lengthOfLength = firstByte - 0xB7
                val length = readLength(data, lengthOfLength)
                requireAvailable(data, 1 + lengthOfLength, length)
                DecodedItem(
                    data.copyOfRange(0, 1 + lengthOfLength + length),
                    data.copyOfRange(1 + lengthOfLength + length, data.size)
                )
            }
            firstByte < 0xF8 -> {
                val payloadLength = firstByte - 0xC0
                requireAvailable(data, 1, payloadLength)
                DecodedItem(data.copyOfRange(0, 1 + payloadLength), data.copyOfRange(1 + payloadLength, data.size))
            }
            else -> {
                val lengthOfLength = firstByte - 0xF7
                val payloadLength = readLength(data, lengthOfLength)
                requireAvailable(data, 1 + lengthOfLength, payloadLength)
                DecodedItem(
                    data.copyOfRange(0, 1 + lengthOfLength + payloadLength),
                    data.copyOfRange(1 + lengthOfLength + payloadLength, data.size)
                )
            }
        }
    }
    
    /**
     * Read a long-form length prefix that follows the first byte.
     */
    private fun readLength(data: ByteArray, lengthOfLength: Int): Int {
        // At most four length bytes are allowed so that the value fits an Int, and those bytes
        // must be present after the first byte.
        require(lengthOfLength in 1..4 && 1 + lengthOfLength <= data.size) { "Invalid RLP length prefix" }
        val length = bytesToInt(data.copyOfRange(1, 1 + lengthOfLength))
        // Four bytes with the top bit set, such as 0x80 0x00 0x00 0x00, shift into a negative Int
        // and are rejected here.
        require(length >= 0) { "Invalid RLP length" }
        return length
    }

    /**
     * Ensure the declared length fits in the available data.
     */
    private fun requireAvailable(data: ByteArray, headerSize: Int, length: Int) {
        // Adding as Long stops a huge declared length from wrapping past Int.MAX_VALUE and passing
        // the check.
        require(length >= 0 && headerSize.toLong() + length.toLong() <= data.size.toLong()) {
            "RLP length exceeds available data"
        }
    }

    /**
     * Convert bytes to Int.
     */
    private fun bytesToInt(bytes: ByteArray): Int {
        var result = 0
        for (b in bytes) {
            // Big-endian: the bytes 0x01 0x00 give (1 shl 8) or 0 = 256.
            result = (result shl 8) or (b.toInt() and 0xFF)
        }
        return result
    }
}
