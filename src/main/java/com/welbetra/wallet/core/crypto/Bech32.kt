package com.welbetra.wallet.core.crypto

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Bech32/Bech32m encoding/decoding для SegWit адресов.
 *
 * Bech32 — для SegWit v0 адресов
 * Bech32m — для SegWit v1+ адресов
 *
 * Формат: [HRP]1[data][checksum]
 */
@Singleton
class Bech32 @Inject constructor() {

    /**
     * Bech32 encoding variant.
     */
    enum class Encoding {
        BECH32,   // для SegWit v0
        BECH32M   // для SegWit v1+
    }

    companion object {
        // Bech32 charset
        private const val CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l"
        private val CHARSET_REV = IntArray(128) { -1 }.also { rev ->
            CHARSET.forEachIndexed { i, c -> rev[c.code] = i }
        }

        // Bech32 constants
        private const val BECH32_CONST = 1
        private const val BECH32M_CONST = 0x2bc830a3

        /**
         * Статический экземпляр для использования без DI.
         */
        private val instance = Bech32()

        // Статические методы для удобства
        fun decodeSegwitAddress(hrp: String, address: String) = instance.decodeSegwitAddress(hrp, address)
        fun encodeSegwitAddress(hrp: String, witnessVersion: Int, witnessProgram: ByteArray) =
            instance.encodeSegwitAddress(hrp, witnessVersion, witnessProgram)
        fun encode(hrp: String, data: ByteArray, encoding: Encoding = Encoding.BECH32) =
            instance.encode(hrp, data, encoding)
        fun decode(str: String) = instance.decode(str)
        fun convertBits(data: ByteArray, fromBits: Int, toBits: Int, pad: Boolean) =
            instance.convertBits(data, fromBits, toBits, pad)
    }

    /**
     * Создание checksum для данных.
     */
    private fun createChecksum(hrp: String, data: ByteArray, constant: Int): ByteArray {
        // Six zero values reserve room for the checksum. Xoring the result with the constant gives
        // the 30-bit checksum.
        val values = hrpExpand(hrp) + data.map { it.toInt() and 0xFF } + intArrayOf(0, 0, 0, 0, 0, 0)
        val polymod = polymod(values) xor constant
        // The checksum is split into six 5-bit values, most significant first: i = 0 takes bits 25
        // to 29, and i = 5 takes bits 0 to 4.
        return ByteArray(6) { i ->
            ((polymod shr (5 * (5 - i))) and 0x1F).toByte()
        }
    }

    /**
     * Развёртывание HRP для checksum.
     */
    private fun hrpExpand(hrp: String): IntArray {
        // This yields the high 3 bits of each HRP character, a zero separator, then the low 5
        // bits. Example: "bc" expands to [3, 3, 0, 2, 3].
        return IntArray(hrp.length * 2 + 1) { i ->
            when {
                i < hrp.length -> hrp[i].code shr 5
                i == hrp.length -> 0
                else -> hrp[i - hrp.length - 1].code and 31
            }
        }
    }

    /**
     * Полиномиальный checksum (BCH код).
     */
    private fun polymod(values: IntArray): Int {
        val generator = intArrayOf(0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3)
        var chk = 1
        for (value in values) {
            val top = chk shr 25
            // Only the low 25 bits survive the 5-bit shift, which keeps chk within 30 bits. The
            // five bits shifted out are held in top and pick which generator constants to fold
            // back in.
            chk = (chk and 0x1ffffff) shl 5 xor value
            for (i in 0 until 5) {
                if ((top shr i) and 1 != 0) {
                    chk = chk xor generator[i]
                }
            }
        }
        return chk
    }

    /**
     * Проверка checksum.
     */
    private fun verifyChecksum(hrp: String, data: ByteArray, constant: Int): Boolean {
        val values = hrpExpand(hrp) + data.map { it.toInt() and 0xFF }
        // The values include the trailing checksum. A valid string yields exactly the variant
        // constant, so at most one variant can match.
        return polymod(values) == constant
    }

    /**
     * Конвертация битов (8-bit ↔ 5-bit).
     *
     * @param data Входные данные
     * @param fromBits Битов во входном формате
     * @param toBits Битов в выходном формате
     * @param pad Добавлять padding
     */
    fun convertBits(data: ByteArray, fromBits: Int, toBits: Int, pad: Boolean): ByteArray {
        var acc = 0
        var bits = 0
        val result = mutableListOf<Byte>()
        val maxv = (1 shl toBits) - 1

        for (value in data) {
            val v = value.toInt() and 0xFF
            if (v shr fromBits != 0) {
                throw IllegalArgumentException("Invalid data range")
            }
            // Only the low bits still pending are read back through the maxv mask. Higher bits
            // left over from earlier groups are ignored.
            acc = (acc shl fromBits) or v
            bits += fromBits
            while (bits >= toBits) {
                bits -= toBits
                result.add(((acc shr bits) and maxv).toByte())
            }
        }

        if (pad) {
            if (bits > 0) {
                // Example: 32 bytes are 256 bits, which give 51 full 5-bit values and one leftover
                // bit padded with zeros into a 52nd.
                result.add(((acc shl (toBits - bits)) and maxv).toByte())
            }
        } else if (bits >= fromBits || ((acc shl (toBits - bits)) and maxv) != 0) {
            throw IllegalArgumentException("Invalid padding")
        }

        return result.toByteArray()
    }

    /**
     * Декодирование Bech32 строки.
     *
     * @return Triple(HRP, Data5bit, Encoding)
     */
    fun decode(str: String): Triple<String, ByteArray, Encoding> {
        // Проверяем смешанный регистр
        val lower = str.lowercase()
        val upper = str.uppercase()
        // A fully uppercase string is accepted and handled in lowercase.
        if (str != lower && str != upper) {
            throw IllegalArgumentException("Mixed case in Bech32 string")
        }

        // Ищем разделитель
        val sepPos = lower.lastIndexOf('1')
        require(sepPos >= 1) { "Missing separator '1'" }
        // At least six data characters are required, the length of the checksum.
        require(sepPos + 7 <= lower.length) { "Data part too short" }
        require(lower.length <= 90) { "Bech32 string too long" }

        val hrp = lower.substring(0, sepPos)
        require(hrp.all { it.code in 33..126 }) { "Invalid HRP characters" }

        val dataPart = lower.substring(sepPos + 1)
        val values = ByteArray(dataPart.length) { i ->
            val c = dataPart[i]
            val idx = if (c.code < 128) CHARSET_REV[c.code] else -1
            require(idx >= 0) { "Invalid Bech32 character: $c" }
            idx.toByte()
        }

        // Определяем encoding и проверяем checksum
        val encoding = when {
            verifyChecksum(hrp, values, BECH32_CONST) -> Encoding.BECH32
            verifyChecksum(hrp, values, BECH32M_CONST) -> Encoding.BECH32M
            else -> throw IllegalArgumentException("Invalid Bech32 checksum")
        }

        // Убираем checksum (последние 6 значений)
        val data = values.copyOf(values.size - 6)

        return Triple(hrp, data, encoding)
    }

    /**
     * Декодирование SegWit адреса.
     *
     * @return Pair(witnessVersion, witnessProgram)
     */
    fun decodeSegwitAddress(hrp: String, address: String): Pair<Int, ByteArray> {
        val (actualHrp, data, encoding) = decode(address)

        // decode lowercases the HRP, so the expected one is lowercased too.
        require(actualHrp == hrp.lowercase()) { "Invalid HRP" }
        require(data.isNotEmpty()) { "Empty data" }

        // The witness version is one 5-bit value and is not converted to bytes.
        val witnessVersion = data[0].toInt() and 0xFF
        require(witnessVersion in 0..16) { "Invalid witness version" }

        // SegWit v0 должен использовать bech32, v1+ должен использовать bech32m
        when (witnessVersion) {
            0 -> require(encoding == Encoding.BECH32) { "v0 must use Bech32" }
            else -> require(encoding == Encoding.BECH32M) { "v1+ must use Bech32m" }
        }

        // Конвертируем witness program обратно в 8-bit
        val program5bit = data.copyOfRange(1, data.size)
        val program = convertBits(program5bit, 5, 8, false)

        require(program.size in 2..40) { "Invalid witness program length" }
        require(witnessVersion != 0 || program.size == 20 || program.size == 32) {
            "Invalid v0 witness program length"
        }

        return Pair(witnessVersion, program)
    }

    /**
     * Кодирование SegWit адреса.
     *
     * @param hrp Human Readable Part
     * @param witnessVersion Версия witness (0-16)
     * @param witnessProgram 2–40 байт (для v0 — 20 или 32)
     */
    fun encodeSegwitAddress(hrp: String, witnessVersion: Int, witnessProgram: ByteArray): String {
        require(witnessVersion in 0..16) { "Invalid witness version" }
        require(witnessProgram.size in 2..40) { "Invalid witness program length" }
        require(witnessVersion != 0 || witnessProgram.size == 20 || witnessProgram.size == 32) {
            "Invalid v0 witness program length"
        }

        // Конвертируем witness program в 5-bit
        val program5bit = convertBits(witnessProgram, 8, 5, true)

        // Prepend witness version
        val data = ByteArray(program5bit.size + 1)
        data[0] = witnessVersion.toByte()
        java.lang.System.arraycopy(program5bit, 0, data, 1, program5bit.size)

        // Encoding: v0 = BECH32, v1+ = BECH32M
        val encoding = if (witnessVersion == 0) Encoding.BECH32 else Encoding.BECH32M

        return encode(hrp, data, encoding)
    }

    /**
     * Кодирование в Bech32/Bech32m строку.
     *
     * @param hrp Human Readable Part
     * @param data 5-bit данные
     * @param encoding BECH32 или BECH32M
     */
    fun encode(hrp: String, data: ByteArray, encoding: Encoding = Encoding.BECH32): String {
        val constant = when (encoding) {
            Encoding.BECH32 -> BECH32_CONST
            Encoding.BECH32M -> BECH32M_CONST
        }

        val checksum = createChecksum(hrp.lowercase(), data, constant)

        return buildString {
            append(hrp.lowercase())
            append('1')
            data.forEach { value ->
                append(CHARSET[value.toInt() and 31])
            }
            checksum.forEach { value ->
                append(CHARSET[value.toInt() and 31])
            }
        }
    }
}
