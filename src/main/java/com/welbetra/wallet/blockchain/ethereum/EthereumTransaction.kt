package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexStringWithPrefix
import java.math.BigInteger

/**
 * Base class for Ethereum transactions
 */
sealed class EthereumTransaction {
    abstract val type: Int
    abstract val nonce: Long
    abstract val gasLimit: Long
    abstract val to: ByteArray?
    abstract val value: BigInteger
    abstract val data: ByteArray
    abstract val chainId: Long

    /**
     * Check if this is a contract creation transaction
     */
    val isContractCreation: Boolean
        get() = to == null

    /**
     * Get the recipient address as hex string
     */
    fun toAddressHex(): String? = to?.let { it.toHexStringWithPrefix() }

    /**
     * Get data as hex string
     */
    fun dataHex(): String = if (data.isEmpty()) "0x" else data.toHexStringWithPrefix()

    /**
     * Get value as hex string
     */
    fun valueHex(): String = if (value == BigInteger.ZERO) "0x0" else "0x" + value.toString(16)

    /**
     * Serialize the transaction for signing (without signature)
     */
    abstract fun serializeForSigning(): ByteArray

    /**
     * Compute the transaction hash for signing
     */
    abstract fun signingHash(): ByteArray

    /**
     * Serialize the signed transaction
     */
    abstract fun serializeSigned(v: Long, r: BigInteger, s: BigInteger): ByteArray

    /**
     * Compute the transaction hash (after signing)
     */
    abstract fun transactionHash(v: Long, r: BigInteger, s: BigInteger): ByteArray

    companion object {
        /**
         * Parse a hex value to BigInteger
         */
        fun parseValue(value: String): BigInteger {
            val cleanValue = if (value.startsWith("0x") || value.startsWith("0X")) {
                value.substring(2)
            } else value
            return if (cleanValue.isEmpty()) BigInteger.ZERO else BigInteger(cleanValue, 16)
        }

        /**
         * Parse an address hex string to bytes
         */
        fun parseAddress(address: String?): ByteArray? {
            if (address.isNullOrEmpty() || address == "0x") return null

            val cleanAddress = if (address.startsWith("0x") || address.startsWith("0X")) {
                address.substring(2)
            } else address

            require(cleanAddress.length == 40) { "Invalid address length: ${cleanAddress.length}" }
            return cleanAddress.hexToByteArray()
        }

        /**
         * Parse a hex data string to bytes
         */
        fun parseData(data: String?): ByteArray {
            if (data.isNullOrEmpty() || data == "0x") return ByteArray(0)
            return data.hexToByteArray()
        }
    }
}
