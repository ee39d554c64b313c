/*
 * Assembles one Solana instruction through chained calls. Account metas collect in call order, and
 * the numeric and byte encoders append to one shared data stream, so the order of calls sets both
 * the account order and the data layout. build takes a snapshot of both into a SolanaInstruction.
 * Nothing is reset afterwards, so any later calls keep appending to the same builder state.
 */
package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream

/**
 * Instruction Builder for Solana Instructions
 */
class InstructionBuilder(private val programId: SolanaAddress) {
    private val accounts = mutableListOf<AccountMeta>()
    private val dataStream = ByteArrayOutputStream()

    fun addAccount(account: AccountMeta): InstructionBuilder {
        accounts.add(account)
        return this
    }

    fun addSignerWritable(pubkey: SolanaAddress): InstructionBuilder {
        accounts.add(AccountMeta.signerWritable(pubkey))
        return this
    }

    fun addSignerReadonly(pubkey: SolanaAddress): InstructionBuilder {
        accounts.add(AccountMeta.signerReadonly(pubkey))
        return this
    }

    fun addWritable(pubkey: SolanaAddress): InstructionBuilder {
        accounts.add(AccountMeta.writable(pubkey))
        return this
    }

    fun addReadonly(pubkey: SolanaAddress): InstructionBuilder {
        accounts.add(AccountMeta.readonly(pubkey))
        return this
    }

    /**
     * Writes the low four bytes, least significant first, and drops any higher bits; for example,
     * 0x1_0000_0001 becomes 01 00 00 00.
     */
    fun addU32LE(value: Long): InstructionBuilder {
        dataStream.write((value and 0xFF).toInt())
        dataStream.write(((value shr 8) and 0xFF).toInt())
        dataStream.write(((value shr 16) and 0xFF).toInt())
        dataStream.write(((value shr 24) and 0xFF).toInt())
        return this
    }

    /**
     * Emits all eight bytes from low to high; because shr is arithmetic, -1 becomes eight 0xFF
     * bytes.
     */
    fun addU64LE(value: Long): InstructionBuilder {
        for (i in 0 until 8) {
            dataStream.write(((value shr (i * 8)) and 0xFF).toInt())
        }
        return this
    }

    /**
     * Keeps only the low byte, so 256 is written as 0.
     */
    fun addU8(value: Int): InstructionBuilder {
        dataStream.write(value and 0xFF)
        return this
    }

    fun addBytes(bytes: ByteArray): InstructionBuilder {
        dataStream.write(bytes)
        return this
    }

    fun addPubkey(pubkey: SolanaAddress): InstructionBuilder {
        dataStream.write(pubkey.toBytes())
        return this
    }

    /**
     * toList copies the accounts, so later builder calls don't change the returned instruction.
     */
    fun build(): SolanaInstruction {
        return SolanaInstruction(
            programId = programId,
            accounts = accounts.toList(),
            data = dataStream.toByteArray()
        )
    }
}
