package com.welbetra.wallet.core.crypto

import androidx.compose.runtime.internal.StabilityInferred
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * RLP (Recursive Length Prefix) encoder.
 */
@Singleton
@StabilityInferred(parameters = 1)
class RlpEncoder @Inject constructor() {
    
    /**
     * 0xB7 and 0xF7 sit one below the first long-form prefix, so adding the count of length bytes
     * gives 0xB8 onward or 0xF8 onward. The encoder holds no state, so the shared instance and
     * injected ones give identical output.
     */
    companion object {
        private const val OFFSET_SHORT_STRING = 0x80
        private const val OFFSET_LONG_STRING = 0xB7
        private const val OFFSET_SHORT_LIST = 0xC0
        private const val OFFSET_LONG_LIST = 0xF7
        
        // Singleton instance for convenience
        private val instance = RlpEncoder()
        
        /**
         * Encode a list of RLP values.
         */
        fun encodeList(items: List<RlpValue>): ByteArray = instance.encodeList(items)
        
        /**
         * Encode a string value.
         */
        fun encodeString(str: String): ByteArray = instance.encode(RlpString(str))
        
        /**
         * Encode byte array value.
         */
        fun encodeBytes(bytes: ByteArray): ByteArray = instance.encode(RlpBytes(bytes))
        
        /**
         * Encode BigInteger value.
         */
        fun encodeBigInteger(value: BigInteger): ByteArray = instance.encode(RlpBigInteger(value))
        
        /**
         * Encode Long value.
         */
        fun encodeLong(value: Long): ByteArray = instance.encode(RlpLong(value))
        
        /**
         * Encode RlpValue.
         */
        fun encode(value: RlpValue): ByteArray = instance.encode(value)
    }
    
    /**
     * Encode a single RLP value.
     */
    fun encode(value: RlpValue): ByteArray {
        // There is no else branch, so a new RlpValue subclass will not compile until it is handled
        // here. Strings are encoded as UTF-8 bytes.
        return when (value) {
            is RlpString -> encodeItem(value.value.toByteArray())
            is RlpBytes -> encodeItem(value.bytes)
            is RlpBigInteger -> encodeItem(bigIntegerToMinimalBytes(value.value))
            is RlpLong -> encodeItem(longToMinimalBytes(value.value))
            is RlpList -> encodeListInternal(value.items)
        }
    }
    
    /**
     * Encode a list of RLP values.
     */
    fun encodeList(items: List<RlpValue>): ByteArray {
        return encodeListInternal(items)
    }
    
    /**
     * Encode a raw list of byte arrays.
     */
    @Throws(IOException::class)
    fun encodeRawList(items: List<ByteArray>): ByteArray {
        val output = ByteArrayOutputStream()
        for (item in items) {
            output.write(item)
        }
        val payload = output.toByteArray()
        // Items are written unchanged, so each must already be RLP-encoded. Only the list header
        // is added.
        return encodeLength(payload.size, OFFSET_SHORT_LIST) + payload
    }
    
    /**
     * Internal method to encode a list of items.
     */
    private fun encodeListInternal(items: List<RlpValue>): ByteArray {
        val output = ByteArrayOutputStream()
        for (item in items) {
            // Each item is fully encoded, header included, and the list length counts those
            // encoded bytes.
            output.write(encode(item))
        }
        val payload = output.toByteArray()
        return encodeLength(payload.size, OFFSET_SHORT_LIST) + payload
    }
    
    /**
     * Encode a single item (string or bytes).
     */
    private fun encodeItem(data: ByteArray): ByteArray {
        // Empty data does not match here and becomes 0x80. A lone 0x80 byte becomes 0x81 0x80.
        if (data.size == 1 && data[0].toInt() and 0xFF < 0x80) {
            // Single byte below 0x80 is encoded as itself
            return data
        }
        return encodeLength(data.size, OFFSET_SHORT_STRING) + data
    }
    
    /**
     * Encode length prefix.
     */
    private fun encodeLength(length: Int, offset: Int): ByteArray {
        // For example, a 3-byte list payload gives 0xC3, and a 55-byte string gives 0xB7.
        if (length < 56) {
            // Short string/list
            return byteArrayOf((offset + length).toByte())
        }
        
        // Long string/list
        val lengthBytes = intToMinimalBytes(length)
        // Any offset other than the string offset is treated as a list.
        val firstByte = if (offset == OFFSET_SHORT_STRING) {
            OFFSET_LONG_STRING + lengthBytes.size
        } else {
            OFFSET_LONG_LIST + lengthBytes.size
        }
        
        // For example, a 1024-byte string has length bytes 0x04 0x00 and header 0xB9 0x04 0x00.
        return byteArrayOf(firstByte.toByte()) + lengthBytes
    }
    
    /**
     * Convert BigInteger to minimal byte array (no leading zeros).
     */
    private fun bigIntegerToMinimalBytes(value: BigInteger): ByteArray {
        // Zero maps to an empty byte string, which encodeItem turns into 0x80.
        if (value == BigInteger.ZERO) {
            return ByteArray(0)
        }
        
        var bytes = value.toByteArray()
        
        // Remove leading zero byte if present (BigInteger adds sign byte)
        if (bytes[0].toInt() == 0 && bytes.size > 1) {
            // For positive values, toByteArray adds at most one 0x00 sign byte. For example, 128
            // gives [0x00, 0x80], which becomes [0x80].
            bytes = bytes.copyOfRange(1, bytes.size)
        }
        
        return bytes
    }
    
    /**
     * Convert Long to minimal byte array.
     */
    private fun longToMinimalBytes(value: Long): ByteArray {
        if (value == 0L) {
            return ByteArray(0)
        }
        
        val bigInt = BigInteger.valueOf(value)
        return bigIntegerToMinimalBytes(bigInt)
    }
    
    /**
     * Convert Int to minimal byte array.
     */
    private fun intToMinimalBytes(value: Int): ByteArray {
        if (value == 0) {
            return ByteArray(0)
        }
        
        val bytes = mutableListOf<Byte>()
        var v = value
        // Builds big-endian by inserting at the front, so 300 gives [0x01, 0x2C].
        while (v != 0) {
            bytes.add(0, (v and 0xFF).toByte())
            v = v shr 8
        }
        
        return bytes.toByteArray()
    }
}
