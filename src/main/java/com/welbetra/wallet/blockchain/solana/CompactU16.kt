package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream

/**
 * Compact-U16 (shortvec) encoding used by Solana wire format.
 *
 * Values 0..127 use 1 byte, 128..16383 use 2 bytes,
 * 16384..65535 use 3 bytes.
 */
object CompactU16 {

    /**
     * Decodes a compact-u16 from [bytes] starting at [offset].
     * Returns a Pair of (value, bytesConsumed).
     */
    fun decode(bytes: ByteArray, offset: Int = 0): Pair<Int, Int> {
        var value = 0
        var shift = 0
        var consumed = 0
        // Truncated input stops at the array end and returns the partial value.
        while (offset + consumed < bytes.size) {
            val b = bytes[offset + consumed].toInt() and 0xFF
            // Seven data bits per byte, lowest group first; 0x80 0x01 decodes to 128.
            value = value or ((b and 0x7F) shl shift)
            consumed++
            if (b and 0x80 == 0) break
            shift += 7
            // A continuation bit on the third byte fails here, capping input at three bytes.
            require(shift < 21) { "Compact-U16 overflow" }
        }
        require(value <= 0xFFFF) { "Value exceeds u16 range" }
        return value to consumed
    }

    /**
     * Encodes [value] as a compact-u16 byte array.
     */
    fun encode(value: Int): ByteArray {
        require(value in 0..0xFFFF) { "Value must be in range 0..65535" }
        val out = ByteArrayOutputStream()
        var v = value
        while (true) {
            val b = v and 0x7F
            v = v shr 7
            if (v == 0) {
                out.write(b)
                break
            } else {
                // High bit marks that another byte follows; 300 encodes as 0xAC 0x02.
                out.write(b or 0x80)
            }
        }
        return out.toByteArray()
    }

    /**
     * Returns the number of bytes the compact-u16 encoding of [value] would occupy.
     */
    fun encodedLength(value: Int): Int = when {
        // Does not check range: negatives give 1, values above 0xFFFF give 3.
        value < 0x80 -> 1
        value < 0x4000 -> 2
        else -> 3
    }
}
