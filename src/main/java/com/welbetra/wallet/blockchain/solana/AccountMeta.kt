/*
 * Describes an account's role as signer and writable flags, with one factory for each of the four
 * flag combinations and an ordering over all three fields.
 */
package com.welbetra.wallet.blockchain.solana

data class AccountMeta(
    val pubkey: SolanaAddress,
    val isSigner: Boolean,
    val isWritable: Boolean
) : Comparable<AccountMeta> {
    companion object {
        fun readonly(pubkey: SolanaAddress) = AccountMeta(pubkey, false, false)
        fun writable(pubkey: SolanaAddress) = AccountMeta(pubkey, false, true)
        fun signerReadonly(pubkey: SolanaAddress) = AccountMeta(pubkey, true, false)
        fun signerWritable(pubkey: SolanaAddress) = AccountMeta(pubkey, true, true)
    }

    /**
     * Orders signers before non-signers, then writable before readonly,
     * with ties broken by pubkey.
     */
    override fun compareTo(other: AccountMeta): Int {
        // The signer flag is checked first, so a readonly signer sorts before a writable
        // non-signer.
        if (isSigner != other.isSigner) return if (isSigner) -1 else 1
        if (isWritable != other.isWritable) return if (isWritable) -1 else 1
        // With both flags equal, SolanaAddress's own compareTo decides, and equal keys return 0.
        return pubkey.compareTo(other.pubkey)
    }
}
