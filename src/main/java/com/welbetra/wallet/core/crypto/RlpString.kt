package com.welbetra.wallet.core.crypto

/**
 * Represents a string value in RLP.
 */
data class RlpString(val value: String) : RlpValue() {
    companion object {
        /**
         * Encodes to 0x80, the same bytes as RlpLong.ZERO.
         */
        val EMPTY = RlpString("")
    }
}
