/*
 * Converts between byte arrays and lowercase hex text, accepting an optional 0x prefix and padding
 * to a given byte width.
 */
package com.welbetra.wallet.core.crypto

fun ByteArray.toHexString(): String {
    // The formatter prints a negative Byte as its unsigned value, so -1 becomes "ff" and every
    // byte yields exactly two digits.
    return joinToString("") { "%02x".format(it) }
}

fun String.hexToByteArray(): ByteArray {
    val cleanHex = if (startsWith("0x") || startsWith("0X")) substring(2) else this
    check(cleanHex.length % 2 == 0) { "Hex string must have even length" }
    return cleanHex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}

fun String.padHexToBytes(byteLength: Int): String {
    val cleanHex = if (startsWith("0x") || startsWith("0X")) substring(2) else this
    // For example, "0x1f" with byteLength 4 gives "0000001f"; longer input comes back without its
    // prefix and is not truncated.
    return cleanHex.padStart(byteLength * 2, '0')
}

fun ByteArray.toHexStringWithPrefix(): String {
    return "0x${toHexString()}"
}
