/*
 * Holds one account's raw state. equals and hashCode are written by hand because the generated
 * ones would compare the ByteArray by reference.
 */
package com.welbetra.wallet.blockchain.solana

data class AccountInfo(
    val lamports: Long,
    val owner: SolanaAddress,
    val data: ByteArray?,
    val executable: Boolean,
    val rentEpoch: Long
) {
    // The data array is compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountInfo) return false
        // The nullable contentEquals treats two null arrays as equal, but null and empty as
        // unequal.
        return lamports == other.lamports && owner == other.owner && data.contentEquals(other.data) &&
            executable == other.executable && rentEpoch == other.rentEpoch
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, so equal instances get equal hashes.
        var result = lamports.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + executable.hashCode()
        result = 31 * result + rentEpoch.hashCode()
        return result
    }
}
