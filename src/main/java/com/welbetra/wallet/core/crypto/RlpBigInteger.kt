/*
 * Wraps a BigInteger as an RlpValue; the generated equality compares numeric values.
 */
package com.welbetra.wallet.core.crypto

import java.math.BigInteger

data class RlpBigInteger(val value: BigInteger) : RlpValue() {

    companion object {
        val ZERO = RlpBigInteger(BigInteger.ZERO)

        fun fromHex(hex: String): RlpBigInteger {
            // Only a lowercase 0x is stripped; empty text, including a bare "0x", gives zero, and
            // "ff" gives 255.
            val cleanHex = if (hex.startsWith("0x")) hex.substring(2) else hex
            return RlpBigInteger(if (cleanHex.isEmpty()) BigInteger.ZERO else BigInteger(cleanHex, 16))
        }
    }
}
