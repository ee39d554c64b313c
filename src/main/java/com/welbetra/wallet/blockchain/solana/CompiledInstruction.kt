package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

/**
 * An instruction already serialized as indices into the message account list.
 *
 * @property programIdIndex Index of the program ID in accountKeys.
 * @property accountIndices Indices into accountKeys for instruction accounts.
 * @property data Raw instruction data bytes.
 */
data class CompiledInstruction(
    val programIdIndex: Byte,
    val accountIndices: ByteArray,
    val data: ByteArray,
) {
    /**
     * Compares array contents, because generated equality on ByteArray checks identity only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompiledInstruction) return false
        return programIdIndex == other.programIdIndex &&
            accountIndices.contentEquals(other.accountIndices) &&
            data.contentEquals(other.data)
    }

    /**
     * Hashes array contents to stay consistent with equals.
     */
    override fun hashCode(): Int {
        var result = programIdIndex.toInt()
        result = 31 * result + accountIndices.contentHashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    @Throws(IOException::class)
    fun serialize(): ByteArray {
        val out = ByteArrayOutputStream()
        // write(Int) keeps only the low byte, so a negative index is written as its unsigned byte.
        out.write(programIdIndex.toInt())
        // Each length is a compact-u16 prefix; encode throws for arrays longer than 65535.
        out.write(CompactU16.encode(accountIndices.size))
        out.write(accountIndices)
        out.write(CompactU16.encode(data.size))
        out.write(data)
        return out.toByteArray()
    }

    override fun toString(): String =
        "CompiledInstruction(programIdIndex=$programIdIndex, accountIndices=${Arrays.toString(accountIndices)}, data=${Arrays.toString(data)})"
}
