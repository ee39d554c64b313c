package com.welbetra.wallet.blockchain.solana

/**
 * Solana instruction.
 *
 * Represents a single instruction within a transaction.
 *
 * @property programId The program to execute
 * @property accounts Account metas for the instruction
 * @property data Instruction data
 */
data class SolanaInstruction(
    val programId: SolanaAddress,
    val accounts: List<AccountMeta>,
    val data: ByteArray
) {
    /**
     * The generated data-class equals would compare ByteArray by reference, so `data` is compared
     * by content here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolanaInstruction) return false
        return programId == other.programId &&
                accounts == other.accounts &&
                data.contentEquals(other.data)
    }

    /**
     * Must stay consistent with equals, so `data` is hashed by content. Otherwise equal
     * instructions could land in different hash buckets.
     */
    override fun hashCode(): Int {
        var result = programId.hashCode()
        result = 31 * result + accounts.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    companion object {
        /**
         * Create an instruction with empty data.
         */
        fun create(
            programId: SolanaAddress,
            accounts: List<AccountMeta>
        ): SolanaInstruction {
            // Passes a zero-length payload for instructions that carry accounts but no data.
            return SolanaInstruction(programId, accounts, ByteArray(0))
        }
    }
}
