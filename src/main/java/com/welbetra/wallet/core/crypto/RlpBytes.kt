/*
 * Wraps a byte array as an RlpValue, with equality and hash computed from the contents instead of
 * array identity.
 */
package com.welbetra.wallet.core.crypto

data class RlpBytes(val bytes: ByteArray) : RlpValue() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RlpBytes) return false
        return bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int = bytes.contentHashCode()

    companion object {
        val EMPTY = RlpBytes(ByteArray(0))

        fun fromHex(hex: String): RlpBytes {
            // hexToByteArray accepts a 0x or 0X prefix, and "" gives an empty array.
            return RlpBytes(hex.hexToByteArray())
        }
    }
}
