/*
 * Builds, writes and reads a Solana transaction message. compile merges the account flags of every
 * instruction with the fee payer, orders the keys into signer and writable groups, counts the
 * header values and turns each instruction into indices into that key list. serialize writes the
 * header, the key list, the decoded blockhash and the instructions in that order, and deserialize
 * reads the same layout back with a running offset. The constructor is private, so a message comes
 * only from compile or deserialize.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import java.io.ByteArrayOutputStream
import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenByDescending

/**
 * Solana transaction message
 */
class SolanaMessage private constructor(
    val header: MessageHeader,
    val accountKeys: List<SolanaAddress>,
    val recentBlockhash: String,
    val instructions: List<CompiledInstruction>
) {
    /**
     * Serialize message to bytes
     */
    fun serialize(): ByteArray {
        // Each header count goes out as one byte: toByte then toInt sign-extends, and write(Int)
        // keeps only the low 8 bits, so counts from 0 to 255 come back unchanged when read.
        val baos = ByteArrayOutputStream()

        // Header
        baos.write(header.numRequiredSignatures.toInt())
        baos.write(header.numReadonlySignedAccounts.toInt())
        baos.write(header.numReadonlyUnsignedAccounts.toInt())

        // Account keys
        baos.write(CompactU16.encode(accountKeys.size))
        // Keys are written with no per-key length, and deserialize reads them back as fixed
        // 32-byte slices, so toBytes must give exactly 32 bytes.
        accountKeys.forEach { address ->
            baos.write(address.toBytes())
        }

        // Recent blockhash
        val blockhashBytes = com.welbetra.wallet.core.crypto.Base58.decode(recentBlockhash)
        // The blockhash is kept as Base58 text but is written as its decoded bytes, which
        // deserialize expects to be 32 bytes long.
        baos.write(blockhashBytes)

        // Instructions
        baos.write(CompactU16.encode(instructions.size))
        instructions.forEach { instruction ->
            baos.write(instruction.serialize())
        }

        return baos.toByteArray()
    }

    /**
     * Get message fee payer
     */
    fun getFeePayer(): SolanaAddress {
        // Relies on compile putting the fee payer at index 0. It is inserted first into an
        // insertion-ordered map, it is a writable signer so it sorts into the first group, and
        // sortedWith is stable. Throws NoSuchElementException if accountKeys is empty.
        return accountKeys.first()
    }

    companion object {
        /**
         * Compile instructions into message
         */
        fun compile(
            instructions: List<SolanaInstruction>,
            feePayer: SolanaAddress,
            recentBlockhash: String
        ): SolanaMessage {
            // Build account metadata
            val accountMetas = mutableMapOf<SolanaAddress, AccountMetaFlags>()

            // Fee payer is always first
            accountMetas[feePayer] = AccountMetaFlags(isSigner = true, isWritable = true)

            // Collect all accounts from instructions
            instructions.forEach { instruction ->
                instruction.accounts.forEach { meta ->
                    val existing = accountMetas[meta.pubkey]
                    // A key seen more than once keeps one entry whose flags are the OR of every
                    // occurrence. A key that is read-only in one instruction and writable in
                    // another ends up writable, and the fee payer stays a writable signer.
                    if (existing != null) {
                        // Merge flags
                        accountMetas[meta.pubkey] = AccountMetaFlags(
                            isSigner = existing.isSigner || meta.isSigner,
                            isWritable = existing.isWritable || meta.isWritable
                        )
                    } else {
                        accountMetas[meta.pubkey] = AccountMetaFlags(
                            isSigner = meta.isSigner,
                            isWritable = meta.isWritable
                        )
                    }
                }

                // Add program IDs as non-signer, non-writable
                if (!accountMetas.containsKey(instruction.programId)) {
                    // A program ID already listed as an account keeps its merged flags. A program
                    // ID first added here as read-only is still upgraded if a later instruction
                    // lists it as an account.
                    accountMetas[instruction.programId] = AccountMetaFlags(
                        isSigner = false,
                        isWritable = false
                    )
                }
            }

            // Sort accounts
            // 1. Signers first (writable then readonly)
            // 2. Non-signers (writable then readonly)
            val sortedAccounts = accountMetas.entries.sortedWith(
                compareByDescending<Map.Entry<SolanaAddress, AccountMetaFlags>> { it.value.isSigner }
                    .thenByDescending { it.value.isWritable }
            )

            // Example: fee payer F and one instruction with program P, accounts A (read-only
            // signer) and B (writable non-signer). The map order F, A, B, P stays the same after
            // sorting. The header is 2, 1, 1, and the instruction compiles to programIdIndex 3
            // with account indices [1, 2].
            val accountKeys = sortedAccounts.map { it.key }

            // Calculate header
            val numRequiredSignatures = sortedAccounts.count { it.value.isSigner }
            // Read-only signers form the tail of the signer block and read-only non-signers the
            // tail of the whole list, so these counts describe the sorted order.
            val numReadonlySignedAccounts = sortedAccounts
                .filter { it.value.isSigner }
                .count { !it.value.isWritable }
            val numReadonlyUnsignedAccounts = sortedAccounts
                .filter { !it.value.isSigner }
                .count { !it.value.isWritable }

            val header = MessageHeader(
                numRequiredSignatures = numRequiredSignatures.toByte(),
                numReadonlySignedAccounts = numReadonlySignedAccounts.toByte(),
                numReadonlyUnsignedAccounts = numReadonlyUnsignedAccounts.toByte()
            )

            // Build account index map
            val accountIndexMap = accountKeys.withIndex().associate { it.value to it.index }

            // Compile instructions
            val compiledInstructions = instructions.map { instruction ->
                val programIdIndex = accountIndexMap[instruction.programId]
                    ?: throw IllegalStateException("Program ID not found in account keys")

                // Each pubkey and program ID was put into the map above, so for these instructions
                // the lookups find an index, which is then cut to one byte.
                val accountIndices = instruction.accounts.map { meta ->
                    accountIndexMap[meta.pubkey]
                        ?: throw IllegalStateException("Account not found in account keys")
                }

                CompiledInstruction(
                    programIdIndex = programIdIndex.toByte(),
                    accountIndices = accountIndices.map { it.toByte() }.toByteArray(),
                    data = instruction.data
                )
            }

            return SolanaMessage(
                header = header,
                accountKeys = accountKeys,
                recentBlockhash = recentBlockhash,
                instructions = compiledInstructions
            )
        }

        /**
         * Deserialize message from bytes
         */
        fun deserialize(bytes: ByteArray): SolanaMessage {
            // Reads fields in the order serialize writes them, moving offset past each one. A
            // truncated array makes the indexing or copyOfRange throw instead of returning a
            // partial message.
            var offset = 0

            // Header
            val header = MessageHeader(
                numRequiredSignatures = bytes[offset++],
                numReadonlySignedAccounts = bytes[offset++],
                numReadonlyUnsignedAccounts = bytes[offset++]
            )

            // Account keys
            val (accountKeysLength, keysLength) = CompactU16.decode(bytes, offset)
            // decode gives the value and the number of bytes it took up, and offset moves by that
            // second number.
            offset += keysLength

            val accountKeys = mutableListOf<SolanaAddress>()
            repeat(accountKeysLength) {
                val keyBytes = bytes.copyOfRange(offset, offset + 32)
                accountKeys.add(SolanaAddress.fromBytes(keyBytes))
                offset += 32
            }

            // Recent blockhash
            val blockhashBytes = bytes.copyOfRange(offset, offset + 32)
            // The 32 raw bytes are turned back into Base58 text, the same form compile takes.
            val recentBlockhash = com.welbetra.wallet.core.crypto.Base58.encode(blockhashBytes)
            offset += 32

            // Instructions
            val (instructionsLength, instructionsLengthBytes) = CompactU16.decode(bytes, offset)
            offset += instructionsLengthBytes

            val instructions = mutableListOf<CompiledInstruction>()
            repeat(instructionsLength) {
                // Program ID index
                val programIdIndex = bytes[offset++]

                // Accounts
                val (accountsLength, accountsLengthBytes) = CompactU16.decode(bytes, offset)
                offset += accountsLengthBytes
                // Each account index takes one byte, so accountsLength is also the byte length of
                // this slice.
                val accounts = bytes.copyOfRange(offset, offset + accountsLength)
                offset += accountsLength

                // Data
                val (dataLength, dataLengthBytes) = CompactU16.decode(bytes, offset)
                offset += dataLengthBytes
                val data = bytes.copyOfRange(offset, offset + dataLength)
                offset += dataLength

                instructions.add(CompiledInstruction(programIdIndex, accounts, data))
            }

            return SolanaMessage(header, accountKeys, recentBlockhash, instructions)
        }
    }

    data class AccountMetaFlags(
        val isSigner: Boolean,
        val isWritable: Boolean
    )
}
