package com.welbetra.wallet.core.crypto

import java.math.BigInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Base58 encoding/decoding.
 *
 * Base58 использует алфавит: 123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz
 * Без символов: 0 (ноль), O (большая), I (большая i), l (маленькая L)
 */
@Singleton
class Base58 @Inject constructor(
    private val sha256: SHA256
) {

    /**
     * Декодирование Base58 строки в байты.
     */
    fun decode(input: String): ByteArray {
        if (input.isEmpty()) return ByteArray(0)

        // Считаем ведущие единицы (каждая = нулевой байт)
        var leadingZeros = 0
        for (c in input) {
            if (c == '1') leadingZeros++
            else break
        }

        // Конвертируем в big integer
        var num = BigInteger.ZERO
        // Leading '1' characters add zero digits and leave num at zero, so they are counted
        // separately above and not recovered from the number. Non-ASCII characters fail the code <
        // 128 check and are rejected.
        for (c in input) {
            val index = if (c.code < 128) INDEXES[c.code] else -1
            require(index >= 0) { "Invalid Base58 character: $c" }
            num = num.multiply(BASE).add(BigInteger.valueOf(index.toLong()))
        }

        // Конвертируем в байты
        val decoded = if (num == BigInteger.ZERO) {
            ByteArray(0)
        } else {
            // toByteArray gives two's-complement big-endian bytes, so a value whose top bit is set
            // gets an extra leading 0x00 sign byte, which is stripped below.
            var bytes = num.toByteArray()
            // BigInteger может добавить ведущий нулевой байт для знака
            if (bytes.isNotEmpty() && bytes[0] == 0.toByte() && bytes.size > 1) {
                bytes = bytes.copyOfRange(1, bytes.size)
            }
            bytes
        }

        // Добавляем ведущие нулевые байты
        val result = ByteArray(leadingZeros + decoded.size)
        java.lang.System.arraycopy(decoded, 0, result, leadingZeros, decoded.size)

        return result
    }

    /**
     * Декодирование Base58Check с проверкой checksum.
     *
     * Base58Check: base58(version + payload + checksum)
     * checksum = first 4 bytes of double SHA256
     */
    fun decodeChecked(input: String): Pair<Byte, ByteArray> {
        val decoded = decode(input)

        // At least one version byte plus four checksum bytes are needed. Exactly five bytes leaves
        // empty data.
        require(decoded.size >= 5) { "Input too short for Base58Check" }

        val payload = decoded.copyOfRange(0, decoded.size - 4)
        val checksum = decoded.copyOfRange(decoded.size - 4, decoded.size)

        // Проверяем checksum = SHA256(SHA256(payload)) first 4 bytes
        val hash = sha256.doubleSha256(payload)
        val expectedChecksum = hash.copyOf(4)

        require(checksum.contentEquals(expectedChecksum)) {
            "Invalid Base58Check checksum"
        }

        // Первый байт payload - это version, остальное - данные
        val version = payload[0]
        val data = payload.copyOfRange(1, payload.size)

        return Pair(version, data)
    }

    /**
     * Кодирование байтов в Base58 строку.
     */
    fun encode(input: ByteArray): String {
        if (input.isEmpty()) return ""

        // Считаем ведущие нулевые байты
        var leadingZeros = 0
        for (b in input) {
            if (b == 0.toByte()) leadingZeros++
            else break
        }

        // Конвертируем в big integer
        var num = BigInteger(1, input)

        // Кодируем в base58
        val sb = StringBuilder()
        // Digits come out least significant first. The final reverse puts them in order and also
        // moves the '1's appended below to the front. Example: [0x00, 0x00, 0x01] encodes to
        // "112".
        while (num > BigInteger.ZERO) {
            val (quotient, remainder) = num.divideAndRemainder(BASE)
            sb.append(ALPHABET_CHARS[remainder.toInt()])
            num = quotient
        }

        // Добавляем ведущие единицы для нулевых байтов
        repeat(leadingZeros) {
            sb.append('1')
        }

        return sb.reverse().toString()
    }

    /**
     * Кодирование с добавлением checksum (Base58Check).
     */
    fun encodeChecked(version: Byte, payload: ByteArray): String {
        // Собираем version + payload
        val withVersion = ByteArray(1 + payload.size)
        withVersion[0] = version
        java.lang.System.arraycopy(payload, 0, withVersion, 1, payload.size)

        // Считаем checksum
        val hash = sha256.doubleSha256(withVersion)
        // These are the same first four bytes of double SHA-256 over version and payload that
        // decodeChecked compares against.
        val checksum = hash.copyOf(4)

        // Собираем version + payload + checksum
        val result = ByteArray(withVersion.size + 4)
        java.lang.System.arraycopy(withVersion, 0, result, 0, withVersion.size)
        java.lang.System.arraycopy(checksum, 0, result, withVersion.size, 4)

        return encode(result)
    }

    /**
     * Проверяет, является ли строка валидной Base58 строкой.
     */
    fun isValidBase58(input: String): Boolean {
        // An empty string passes this check.
        return input.all { c ->
            c.code < 128 && INDEXES[c.code] >= 0
        }
    }

    /**
     * Проверяет валидность Base58Check строки (включая checksum).
     */
    fun isValidBase58Check(input: String): Boolean {
        // Any failure, including a bad character, short input or checksum mismatch, yields false.
        return try {
            decodeChecked(input)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        // Base58 alphabet (без 0, O, I, l)
        private const val ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
        private val ALPHABET_CHARS = ALPHABET.toCharArray()

        // Индексы для быстрого декодирования
        private val INDEXES = IntArray(128) { -1 }.also { indexes ->
            ALPHABET.forEachIndexed { index, char ->
                indexes[char.code] = index
            }
        }

        private val BASE = BigInteger.valueOf(58)

        /**
         * Статический экземпляр для использования без DI.
         */
        private val instance = Base58(SHA256())

        // Статические методы для удобства

        fun decode(input: String): ByteArray = instance.decode(input)
        fun decodeChecked(input: String): Pair<Byte, ByteArray> = instance.decodeChecked(input)
        fun encode(input: ByteArray): String = instance.encode(input)
        fun encodeChecked(version: Byte, payload: ByteArray): String = instance.encodeChecked(version, payload)
        fun isValidBase58(input: String): Boolean = instance.isValidBase58(input)
    }
}
