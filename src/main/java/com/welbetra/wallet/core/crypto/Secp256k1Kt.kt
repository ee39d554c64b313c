@file:JvmName("Secp256k1Kt")

package com.welbetra.wallet.core.crypto

import java.math.BigInteger

/**
 * Helper extension functions for secp256k1 operations.
 */

/**
 * Converts a BigInteger to a byte array of specified length.
 */
fun BigInteger.toByteArrayUnsigned(length: Int): ByteArray {
    // Positive values whose top bit is set get an extra leading 0x00 sign byte.
    val bytes = this.toByteArray()
    
    // Handle leading zero byte that is added to indicate positive sign
    return when {
        bytes.size == length -> bytes
        // 2^255 encodes as 33 bytes beginning with 0x00, which is dropped to fit 32.
        bytes.size == length + 1 && bytes[0].toInt() == 0 -> bytes.copyOfRange(1, bytes.size)
        // Left-pads with zeros, so 1 becomes 31 zero bytes followed by 0x01.
        bytes.size < length -> ByteArray(length - bytes.size) + bytes
        else -> throw IllegalArgumentException("BigInteger too large for $length bytes")
    }
}
