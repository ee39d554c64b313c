package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.SHA256
import java.nio.ByteBuffer

/**
 * Класс для работы с Solana адресами.
 *
 * Адрес Solana - это 32-байтовый Ed25519 public key,
 * закодированный в Base58 (без контрольной суммы).
 * Производные адреса (PDA) - это адреса без приватного ключа,
 * детерминистически вычисленные из seed и program ID.
 */
class SolanaAddress private constructor(
    private val publicKeyBytes: ByteArray
) : Comparable<SolanaAddress> {

    /**
     * Every construction path, including PDA hashes, passes through this 32-byte check.
     */
    init {
        require(publicKeyBytes.size == PUBLIC_KEY_LENGTH) {
            "Public key must be $PUBLIC_KEY_LENGTH bytes, got ${publicKeyBytes.size}"
        }
    }

    companion object {
        const val PUBLIC_KEY_LENGTH = 32
        private const val PDA_MARKER = "ProgramDerivedAddress"
        private const val MAX_SEEDS = 16
        private const val MAX_SEED_LENGTH = 32

        /**
         * Well-known системные программы Solana.
         */
        val SYSTEM_PROGRAM = fromBase58("11111111111111111111111111111111")
        /**
         * These parse when the companion loads, so a bad literal fails class initialization.
         */
        val TOKEN_PROGRAM = fromBase58("TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA")
        val TOKEN_2022_PROGRAM = fromBase58("TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb")
        val ASSOCIATED_TOKEN_PROGRAM = fromBase58("ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL")
        val SYSVAR_RENT = fromBase58("SysvarRent111111111111111111111111111111111")
        val SYSVAR_CLOCK = fromBase58("SysvarC1ock11111111111111111111111111111111")
        val SYSVAR_RECENT_BLOCKHASHES = fromBase58("SysvarRecentB1ockHashes11111111111111111111")
        val MEMO_PROGRAM = fromBase58("MemoSq4gqABAXKb96qnH8TysNcWxMyWCqXgDLGmfcHr")
        val COMPUTE_BUDGET_PROGRAM = fromBase58("ComputeBudget111111111111111111111111111111")

        /**
         * Создаёт SolanaAddress из Base58 строки.
         */
        fun fromBase58(base58: String): SolanaAddress {
            require(base58.isNotBlank()) { "Address cannot be blank" }
            // A valid Base58 string can still decode to the wrong length, so the size is checked
            // separately below.
            require(Base58.isValidBase58(base58)) { "Invalid Base58 encoding" }

            val bytes = Base58.decode(base58)
            require(bytes.size == PUBLIC_KEY_LENGTH) {
                "Invalid address length: expected $PUBLIC_KEY_LENGTH bytes, got ${bytes.size}"
            }

            return SolanaAddress(bytes)
        }

        /**
         * Создаёт SolanaAddress из публичного ключа (Ed25519 public key - 32 байта).
         */
        fun fromPublicKey(publicKey: ByteArray): SolanaAddress {
            return fromBytes(publicKey)
        }

        /**
         * Создаёт SolanaAddress из 32-байтового массива.
         */
        fun fromBytes(bytes: ByteArray): SolanaAddress {
            require(bytes.size == PUBLIC_KEY_LENGTH) {
                "Public key must be $PUBLIC_KEY_LENGTH bytes"
            }
            // Copies the input so later changes to the caller's array cannot alter this address.
            return SolanaAddress(bytes.copyOf())
        }

        /**
         * Валидация Solana адреса.
         */
        fun isValid(address: String): Boolean {
            // Any failure, including blank input or a wrong length, counts as invalid rather than
            // throwing.
            return try {
                fromBase58(address)
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Создаёт Program Derived Address (PDA).
         *
         * PDA - это адрес, вычисленный детерминистически из program ID и seeds.
         * Не имеет приватного ключа, управляется только программой.
         *
         * @param seeds Список seeds (каждый до 32 байт)
         * @param programId ID программы
         * @return PDA адрес и bump seed
         */
        fun findProgramAddress(
            seeds: List<ByteArray>,
            programId: SolanaAddress
        ): Pair<SolanaAddress, Int> {
            require(seeds.size <= MAX_SEEDS) { "Maximum $MAX_SEEDS seeds allowed" }
            require(seeds.all { it.size <= MAX_SEED_LENGTH }) {
                "Seed must be at most $MAX_SEED_LENGTH bytes"
            }

            // Tries bumps from 255 down and returns the first hash that is off the curve. If all
            // 256 land on the curve, it throws.
            for (bumpSeed in 255 downTo 0) {
                // Only the low 8 bits matter, so 255 becomes the byte 0xFF.
                val bumpSeedByte = bumpSeed.toByte()
                val allSeeds = seeds + listOf(byteArrayOf(bumpSeedByte))

                val pda = createProgramAddressBytes(allSeeds, programId)

                if (pda != null) {
                    val address = SolanaAddress(pda)
                    // Проверяем, что адрес не на кривой Ed25519
                    if (!address.isOnCurve()) {
                        return address to bumpSeed
                    }
                }
            }

            throw IllegalArgumentException("Unable to find valid PDA")
        }

        /**
         * Создаёт PDA адрес без bump seed (проверяет off-curve).
         */
        fun createProgramAddress(
            seeds: List<ByteArray>,
            programId: SolanaAddress
        ): SolanaAddress? {
            val pda = createProgramAddressBytes(seeds, programId) ?: return null
            val address = SolanaAddress(pda)
            return if (!address.isOnCurve()) address else null
        }

        /**
         * Внутренний метод создания PDA байтов.
         */
        private fun createProgramAddressBytes(
            seeds: List<ByteArray>,
            programId: SolanaAddress
        ): ByteArray? {
            // This allows 17 seeds, meaning up to 16 caller seeds plus the one-byte bump.
            require(seeds.size <= 17) { "Too many seeds" }
            require(seeds.all { it.size <= 32 }) { "Seed too long" }

            // seeds + program_id + "ProgramDerivedAddress"
            val totalLength = seeds.sumOf { it.size } + 32 + PDA_MARKER.length
            val buffer = ByteBuffer.allocate(totalLength)

            // Order matters because the hash covers seeds, then program ID, then marker.
            seeds.forEach { buffer.put(it) }
            buffer.put(programId.publicKeyBytes)
            buffer.put(PDA_MARKER.toByteArray())

            val hash = SHA256.hash(buffer.array())
            if (hash.size != 32) return null

            return hash
        }
    }

    /**
     * Проверяет, лежит ли адрес на кривой Ed25519.
     * PDA адрес НЕ должен лежать на кривой.
     */
    fun isOnCurve(): Boolean {
        // Whether the PDA is accepted depends on this check returning false.
        return Ed25519.isValidPublicKey(publicKeyBytes)
    }

    fun toBase58(): String {
        return Base58.encode(publicKeyBytes)
    }

    fun toBytes(): ByteArray {
        // Returns a copy so callers cannot change the address's bytes.
        return publicKeyBytes.copyOf()
    }

    override fun toString(): String {
        return toBase58()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolanaAddress) return false
        return publicKeyBytes.contentEquals(other.publicKeyBytes)
    }

    override fun hashCode(): Int {
        return publicKeyBytes.contentHashCode()
    }

    override fun compareTo(other: SolanaAddress): Int {
        for (i in 0 until PUBLIC_KEY_LENGTH) {
            // Bytes are compared unsigned, so 0x80 sorts after 0x7F even though it is -128 as a
            // signed byte.
            val cmp = (publicKeyBytes[i].toInt() and 0xFF).compareTo(other.publicKeyBytes[i].toInt() and 0xFF)
            if (cmp != 0) return cmp
        }
        return 0
    }
}

/**
 * Расширения для удобной работы с адресами.
 */
fun String.toSolanaAddress(): SolanaAddress = SolanaAddress.fromBase58(this)
fun ByteArray.toSolanaAddress(): SolanaAddress = SolanaAddress.fromBytes(this)
