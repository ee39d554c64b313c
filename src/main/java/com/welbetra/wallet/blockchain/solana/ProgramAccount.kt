/*
 * Describes an account's owner program, lamports and raw data bytes; equals and hashCode are
 * hand-written so the data array compares by content.
 */
package com.welbetra.wallet.blockchain.solana

data class ProgramAccount(
    val pubkey: SolanaAddress,
    val lamports: Long,
    val owner: SolanaAddress,
    val data: ByteArray?, // Используем ByteArray для сырых данных
    val executable: Boolean,
    val rentEpoch: Long
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgramAccount) return false
        // contentEquals treats two null arrays as equal to each other.
        return pubkey == other.pubkey && lamports == other.lamports && owner == other.owner &&
            data.contentEquals(other.data) && executable == other.executable && rentEpoch == other.rentEpoch
    }

    override fun hashCode(): Int {
        var result = pubkey.hashCode()
        result = 31 * result + lamports.hashCode()
        result = 31 * result + owner.hashCode()
        // A null data array hashes as 0, consistent with equals for two nulls.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + executable.hashCode()
        result = 31 * result + rentEpoch.hashCode()
        return result
    }
}
