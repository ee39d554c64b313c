package com.welbetra.wallet.core.crypto

/**
 * Represents a Long (64-bit signed integer) in RLP.
 */
data class RlpLong(val value: Long) : RlpValue() {
    companion object {
        /**
         * Encodes as an empty byte string, the single byte 0x80.
         */
        val ZERO = RlpLong(0L)
    }
}
