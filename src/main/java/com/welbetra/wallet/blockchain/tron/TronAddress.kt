package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The static address helpers, under the name the send and balance code uses
 */
typealias TronAddressUtils = TronAddress.Companion

/**
 * Конвертер TRON адресов
 *
 * TRON использует Base58Check кодирование
 * Адрес начинается с префикса 0x41
 *
 * Формат:
 * - Version: 0x41 (mainnet) / 0xa0 (testnet)
 * - Hash160: 20 байт (последние 20 байт keccak256 от public key)
 */
@Singleton
class TronAddress @Inject constructor(
    private val sha256: com.welbetra.wallet.core.crypto.SHA256,
    private val keccak256: com.welbetra.wallet.core.crypto.Keccak256,
    private val secp256k1: com.welbetra.wallet.core.crypto.Secp256k1,
    private val base58: Base58
) {

    companion object {
        /**
         * Префикс mainnet (0x41)
         */
        const val MAINNET_PREFIX = 0x41.toByte()

        /**
         * Префикс testnet (0xa0)
         */
        const val TESTNET_PREFIX = 0xa0.toByte()

        /**
         * Длина адреса без префикса
         */
        const val ADDRESS_LENGTH = 20

        /**
         * Длина адреса с префиксом
         */
        const val ADDRESS_WITH_PREFIX_LENGTH = 21

        /**
         * 41 в hex формате
         */
        const val HEX_PREFIX = "41"

        // Статический экземпляр
        private val instance: TronAddress by lazy {
            // The companion functions run on this lazily built instance with its own dependencies,
            // not on the injected singleton; it is created on first call.
            TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
        }

        /**
         * Получить Base58Check адрес из public key (33, 64 или 65 байт)
         */
        fun fromPublicKey(publicKey: ByteArray): String = instance.fromPublicKey(publicKey)

        /**
         * Получить адрес из приватного ключа
         */
        fun fromPrivateKey(privateKey: ByteArray): String = instance.fromPrivateKey(privateKey)

        /**
         * Получить адрес из hex (41...)
         */
        fun fromHex(hexAddress: String): String = instance.fromHex(hexAddress)

        /**
         * Получить адрес из байт (20 или 21 байт)
         */
        fun fromBytes(bytes: ByteArray): String = instance.fromBytes(bytes)

        /**
         * Валидация TRON адреса
         */
        fun isValid(address: String): Boolean = instance.isValid(address)

        /**
         * Конвертировать в hex формат
         */
        fun toHex(address: String): String = instance.toHex(address)

        /**
         * Конвертировать в bytes (21 байт с префиксом)
         */
        fun toBytes(address: String): ByteArray = instance.toBytes(address)

        /**
         * Конвертировать в байт (только hash160, 20 байт)
         */
        fun toRawBytes(address: String): ByteArray = instance.toRawBytes(address)
    }

    /**
     * Получить Base58Check адрес из public key (33, 64 или 65 байт)
     */
    fun fromPublicKey(publicKey: ByteArray): String {
        // Приводим ключ к 64 байтам без префикса 04
        val keyToHash = when (publicKey.size) {
            // Если compressed (33 байта), декомпрессим и убираем префикс
            33 -> secp256k1.decompressPublicKey(publicKey).copyOfRange(1, 65)
            // 65 bytes is the uncompressed form; the hash must cover only X and Y, so the leading
            // 0x04 is checked and then dropped.
            65 -> {
                // Проверяем префикс 04
                require(publicKey[0] == 0x04.toByte()) {
                    "Uncompressed public key must start with 0x04"
                }
                publicKey.copyOfRange(1, 65)
            }
            // A 64-byte key is assumed to be X and Y already and is hashed as is.
            64 -> publicKey // Без префикса
            else -> throw IllegalArgumentException("Invalid public key length: ${publicKey.size}")
        }

        // Keccak256 от public key (без префикса 04)
        val hash = keccak256.hash(keyToHash)

        // Берем последние 20 байт
        val hash160 = hash.copyOfRange(12, 32)

        // Base58Check кодирование с префиксом 0x41
        return base58.encodeChecked(MAINNET_PREFIX, hash160)
    }

    /**
     * Получить адрес из приватного ключа
     */
    fun fromPrivateKey(privateKey: ByteArray): String {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }
        // The key from secp256k1 must be 33, 64 or 65 bytes, or fromPublicKey throws.
        val publicKey = secp256k1.publicKeyFromPrivate(privateKey)
        return fromPublicKey(publicKey)
    }

    /**
     * Получить адрес из hex (41...)
     */
    fun fromHex(hexAddress: String): String {
        val cleanHex = hexAddress.removePrefix("0x").removePrefix("0X")

        // 42 hex characters decode to 21 bytes: one version byte and 20 hash bytes.
        require(cleanHex.length == 42) {
            "Hex address must be 42 characters (21 bytes)"
        }
        // Only the mainnet prefix is accepted, so the version byte below is always 0x41.
        require(cleanHex.startsWith("41")) {
            "TRON mainnet address must start with 41"
        }

        val bytes = cleanHex.hexToByteArray()
        val version = bytes[0]
        val hash160 = bytes.copyOfRange(1, bytes.size)

        return base58.encodeChecked(version, hash160)
    }

    /**
     * Получить адрес из байт
     */
    fun fromBytes(bytes: ByteArray): String {
        return when {
            bytes.size == 20 -> {
                // Только hash160, добавляем префикс
                base58.encodeChecked(MAINNET_PREFIX, bytes)
            }
            // Any version byte is kept as given, so a 21-byte input not starting with 0x41 encodes
            // to an address that isValid rejects.
            bytes.size == 21 -> {
                // Version + hash160
                val version = bytes[0]
                val hash160 = bytes.copyOfRange(1, bytes.size)
                base58.encodeChecked(version, hash160)
            }
            else -> throw IllegalArgumentException(
                "Invalid address bytes length: ${bytes.size}"
            )
        }
    }

    /**
     * Получить адрес из Ethereum адреса (0x...)
     */
    fun fromEthereumAddress(ethAddress: String): String {
        // The Ethereum address holds the same 20 bytes as the TRON hash160, so conversion only
        // adds the 0x41 prefix.
        val cleanAddress = ethAddress.removePrefix("0x").removePrefix("0X")
        require(cleanAddress.length == 40) {
            "Ethereum address must be 40 hex characters"
        }

        val ethBytes = cleanAddress.hexToByteArray()
        return base58.encodeChecked(MAINNET_PREFIX, ethBytes)
    }

    /**
     * Сформировать адрес из 20 байт hash160 и префикса
     */
    fun generateAddress(rawAddress: ByteArray, prefix: Byte = MAINNET_PREFIX): String {
        require(rawAddress.size == 20) { "Raw address must be 20 bytes" }
        return base58.encodeChecked(prefix, rawAddress)
    }

    /**
     * Валидация TRON адреса
     */
    fun isValid(address: String): Boolean {
        if (address.isEmpty()) return false

        // TRON адреса всегда начинаются с T
        if (!address.startsWith("T")) return false

        // Bad Base58 characters or a checksum mismatch make decodeChecked throw, which counts as
        // invalid.
        return try {
            val (version, hash160) = base58.decodeChecked(address)
            // Both the version and the 20-byte length must match; a valid checksum alone is not
            // enough.
            version == MAINNET_PREFIX && hash160.size == 20
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Валидация TRON testnet адреса
     */
    fun isValidTestnet(address: String): Boolean {
        // There is no leading "T" check here, since testnet addresses use another prefix.
        if (address.isEmpty()) return false

        return try {
            val (version, hash160) = base58.decodeChecked(address)
            version == TESTNET_PREFIX && hash160.size == 20
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Конвертировать в hex формат
     */
    fun toHex(address: String): String {
        // isValid already decodes the address once, so the decode below runs a second time; any
        // testnet address fails here and throws.
        require(isValid(address)) { "Invalid TRON address" }
        val (version, hash160) = base58.decodeChecked(address)
        // Masking with 0xff keeps the byte unsigned and padStart keeps two digits, so 0x41 gives
        // "41" and the result is 42 characters, the same form fromHex accepts.
        return (version.toInt() and 0xff).toString(16).padStart(2, '0') + hash160.toHexString()
    }

    /**
     * Конвертировать в bytes (21 байт с префиксом)
     */
    fun toBytes(address: String): ByteArray {
        require(isValid(address)) { "Invalid TRON address" }
        val (version, hash160) = base58.decodeChecked(address)
        return byteArrayOf(version) + hash160
    }

    /**
     * Конвертировать в байт (только hash160, 20 байт)
     */
    fun toRawBytes(address: String): ByteArray {
        require(isValid(address)) { "Invalid TRON address" }
        val (_, hash160) = base58.decodeChecked(address)
        return hash160
    }

    /**
     * Конвертировать в Ethereum формат (0x...)
     */
    fun toEthereumAddress(tronAddress: String): String {
        require(isValid(tronAddress)) { "Invalid TRON address" }
        val (_, hash160) = base58.decodeChecked(tronAddress)
        // The result is "0x" followed by 40 hex characters, the reverse of fromEthereumAddress.
        return "0x${hash160.toHexString()}"
    }
}
