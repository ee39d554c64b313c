package com.welbetra.wallet.core.crypto

import java.math.BigInteger

/**
 * Signature with recovery identifier.
 */
data class SignatureWithRecoveryId(
    val r: BigInteger,
    val s: BigInteger,
    val v: Int  // Recovery ID
) {
    /**
     * Gets the v value for Ethereum (with chain ID for EIP-155)
     */
    fun getEip155V(chainId: Long): Long {
        // chainId 1 with v 0 gives 1*2 + 0 + 35 = 37; with v 1 it gives 38.
        return chainId * 2 + v + 35
    }
    
    companion object {
        // Convert compact signature (65 bytes) to SignatureWithRecoveryId
        fun fromEthereumSignature(bytes: ByteArray): SignatureWithRecoveryId {
            require(bytes.size == 65) { "Ethereum signature must be 65 bytes" }
            
            val r = BigInteger(1, bytes.copyOfRange(0, 32))
            val s = BigInteger(1, bytes.copyOfRange(32, 64))
            // Masked to read the byte as unsigned, 0..255.
            val v = bytes[64].toInt() and 0xFF
            
            // A trailing byte of 27 or 28 maps to recovery id 0 or 1.
            return SignatureWithRecoveryId(r, s, v - 27)
        }
        
        // Convert from EIP-155 signature to standard recovery id
        fun fromEip155Signature(bytes: ByteArray, chainId: Long): SignatureWithRecoveryId {
            require(bytes.size >= 65) { "EIP-155 signature must be at least 65 bytes" }
            
            val r = BigInteger(1, bytes.copyOfRange(0, 32))
            val s = BigInteger(1, bytes.copyOfRange(32, 64))
            // Every byte after the first 64 is read as one unsigned v, so multi-byte v from large
            // chain ids round-trips.
            val vRaw = BigInteger(1, bytes.copyOfRange(64, bytes.size)).toLong()
            // Inverts getEip155V: with chainId 1, a v of 38 gives id 1.
            val v = (vRaw - (2 * chainId) - 35).toInt()
            
            return SignatureWithRecoveryId(r, s, v)
        }
    }
    
    /**
     * Converts to Ethereum format signature (65 bytes)
     */
    fun toEthereumSignature(): ByteArray {
        val rBytes = r.toByteArrayUnsigned(32)
        val sBytes = s.toByteArrayUnsigned(32)
        // Adds the 27 offset that fromEthereumSignature removes.
        val vByte = (v + 27).toByte()
        
        return rBytes + sBytes + byteArrayOf(vByte)
    }
    
    /**
     * Converts to EIP-155 signature with chain ID
     */
    fun toEip155Signature(chainId: Long): ByteArray {
        val rBytes = r.toByteArrayUnsigned(32)
        val sBytes = s.toByteArrayUnsigned(32)
        val vValue = getEip155V(chainId)
        // The length varies with v. 37 is one byte and 2035 is two, and a value of 128 to 255 gets
        // a leading zero byte.
        val vBytes = BigInteger.valueOf(vValue).toByteArray()
        
        return rBytes + sBytes + vBytes
    }
}
