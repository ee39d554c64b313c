package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Utility for Ethereum address operations.
 */
@Singleton
class EthereumAddress @Inject constructor(
    private val keccak256: Keccak256
) {

    /**
     * Converts an Ethereum address to EIP-55 checksum format.
     *
     * EIP-55 specifies that the case of hexadecimal characters in an address
     * is determined by the Keccak-256 hash of the lowercase address.
     * Characters that have their corresponding hash nibble >= 8 are capitalized.
     *
     * @param address The 20-byte Ethereum address
     * @return Address string in EIP-55 checksum format (with 0x prefix)
     */
    fun toChecksumAddress(address: ByteArray): String {
        require(address.size == ADDRESS_LENGTH) {
            "Address must be $ADDRESS_LENGTH bytes, got ${address.size}"
        }

        // The private overload takes bare hex without a 0x prefix and adds the prefix itself.
        return toChecksumAddress(address.toHexString())
    }

    private fun toChecksumAddress(hexAddress: String): String {

        val lowerCase = hexAddress.lowercase()
        // The hash is taken over the lowercase hex text, not the raw bytes. Its 64 hex characters
        // cover the 40 address characters by index.
        val hash = keccak256.hash(lowerCase).toHexString()

        return buildString {
            append("0x")
            lowerCase.forEachIndexed { index, char ->
                val hashNibble = hash[index].digitToInt(16)
                // Digits have no case, so only the letters a to f can be uppercased by a hash
                // nibble of 8 or more.
                val isAlpha = char !in '0'..'9'

                if (isAlpha && hashNibble >= 8) {
                    append(char.uppercaseChar())
                } else {
                    append(char)
                }
            }
        }
    }

    /**
     * Derives Ethereum address from uncompressed public key.
     *
     * Address = last 20 bytes of Keccak256(publicKey)
     * (skipping the 0x04 prefix byte if present)
     *
     * @param publicKey 64 or 65-byte uncompressed public key
     * @return EIP-55 checksum address
     */
    fun addressFromPublicKey(publicKey: ByteArray): String {
        return toChecksumAddress(fromPublicKey(publicKey))
    }

    /**
     * Derives raw Ethereum address from public key (without checksum).
     *
     * @param publicKey 64 or 65-byte uncompressed public key
     * @return 20-byte raw address
     */
    fun fromPublicKey(publicKey: ByteArray): ByteArray {
        val keyBytes = when (publicKey.size) {
            64 -> publicKey
            65 -> {
                // A 65-byte key must carry the 0x04 prefix, which is dropped so only the 64
                // coordinate bytes are hashed.
                require(publicKey[0] == 0x04.toByte()) {
                    "Uncompressed public key must start with 0x04"
                }
                publicKey.copyOfRange(1, 65)
            }
            else -> throw IllegalArgumentException(
                "Public key must be 64 or 65 bytes, got ${publicKey.size}"
            )
        }

        // Keccak-256 yields 32 bytes, and bytes 12 to 31 form the address.
        val hash = keccak256.hash(keyBytes)

        // Take last 20 bytes
        return hash.copyOfRange(32 - ADDRESS_LENGTH, 32)
    }

    /**
     * Validates an Ethereum address string.
     *
     * @param address The address to validate (with or without 0x prefix)
     * @return true if valid, false otherwise
     */
    fun isValidAddress(address: String): Boolean {
        val cleanAddress = when {
            // Either prefix case is stripped. The rest must be exactly 40 hex characters of any
            // case.
            address.startsWith("0x") || address.startsWith("0X") -> address.substring(2)
            else -> address
        }

        // Must be 40 hex characters
        if (cleanAddress.length != ADDRESS_HEX_LENGTH) return false

        // Must be valid hex
        return cleanAddress.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
    }

    /**
     * Validates EIP-55 checksum of an address.
     *
     * If the address is all lowercase or all uppercase, it's valid (no checksum).
     * Otherwise, checksum must match.
     *
     * @param address Address with or without 0x prefix
     * @return true if checksum is valid
     */
    fun isValidChecksum(address: String): Boolean {
        if (!isValidAddress(address)) return false

        val cleanAddress = when {
            address.startsWith("0x") || address.startsWith("0X") -> address.substring(2)
            else -> address
        }

        // All lowercase or all uppercase = no checksum, always valid
        val lower = cleanAddress.lowercase()
        val upper = cleanAddress.uppercase()
        // A single-case address carries no checksum and is accepted without hashing.
        if (cleanAddress == lower || cleanAddress == upper) return true

        // Check mixed case matches checksum
        val checksumAddress = toChecksumAddress(cleanAddress.lowercase())

        // The computed form starts with a lowercase 0x, so the prefix is normalised before
        // comparing. Any letter in the wrong case fails.
        return "0x$cleanAddress" == checksumAddress
    }

    /**
     * Parses address string to byte array.
     *
     * @param address Address with or without 0x prefix
     * @return 20-byte array
     */
    fun parseAddress(address: String): ByteArray {
        require(isValidAddress(address)) { "Invalid Ethereum address: $address" }

        val cleanAddress = when {
            address.startsWith("0x") || address.startsWith("0X") -> address.substring(2)
            else -> address
        }

        // Validity was checked above, so 40 hex characters give 20 bytes.
        return cleanAddress.hexToByteArray()
    }

    companion object {
        private const val ADDRESS_LENGTH = 20
        private const val ADDRESS_HEX_LENGTH = 40

        // Singleton instance for utility methods
        private val instance = EthereumAddress(Keccak256())

        /**
         * The static helpers share one instance built with its own Keccak256 rather than the
         * injected one.
         */
        fun toChecksumAddress(address: ByteArray): String =
            instance.toChecksumAddress(address)

        fun fromPublicKey(publicKey: ByteArray): ByteArray =
            instance.fromPublicKey(publicKey)

        fun isValidAddress(address: String): Boolean =
            instance.isValidAddress(address)

        fun isValidChecksum(address: String): Boolean =
            instance.isValidChecksum(address)

        fun parseAddress(address: String): ByteArray =
            instance.parseAddress(address)
    }
}
