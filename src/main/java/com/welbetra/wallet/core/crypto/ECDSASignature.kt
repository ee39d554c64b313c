package com.welbetra.wallet.core.crypto

import java.math.BigInteger

/**
 * Результат ECDSA подписи.
 *
 * ECDSA signature состоит из двух компонентов:
 * - r: x-координата точки R = k*G (mod n)
 * - s: s = k⁻¹(z + r*d) (mod n)
 *
 * Где:
 * - k — nonce
 * - G — генератор кривой
 * - z — хеш сообщения
 * - d — приватный ключ
 * - n — порядок группы
 */
data class ECDSASignature(
    val r: BigInteger,
    val s: BigInteger
) {
    /**
     * Сериализация в 64 байта (32 байта r + 32 байта s).
     */
    fun toByteArray(): ByteArray {
        // 32 байта для каждого компонента (secp256k1)
        val rBytes = r.toByteArrayUnsigned(32)
        val sBytes = s.toByteArrayUnsigned(32)
        // r comes first and s second, the order fromByteArray reads them back.
        return rBytes + sBytes
    }

    companion object {
        /**
         * Десериализация из 64 байт.
         */
        fun fromByteArray(bytes: ByteArray): ECDSASignature {
            // Length is checked first because both halves are read at fixed offsets.
            require(bytes.size == 64) { "Signature must be 64 bytes" }

            // Signum 1 reads each 32-byte half as an unsigned big-endian number.
            val r = BigInteger(1, bytes.copyOfRange(0, 32))
            val s = BigInteger(1, bytes.copyOfRange(32, 64))

            return ECDSASignature(r, s)
        }
    }
}
