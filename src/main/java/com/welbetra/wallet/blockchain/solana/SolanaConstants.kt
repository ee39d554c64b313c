package com.welbetra.wallet.blockchain.solana

import java.util.Locale

/**
 * Solana constants.
 *
 * Well-known program IDs and configuration values for the Solana blockchain.
 */
object SolanaConstants {

    /**
     * Lamports per SOL.
     */
    const val LAMPORTS_PER_SOL = 1_000_000_000L

    /**
     * Slots per epoch.
     */
    const val SLOTS_PER_EPOCH = 432_000L

    /**
     * Slot duration in milliseconds.
     */
    const val SLOT_DURATION_MS = 400L

    /**
     * Base transaction fee in lamports per signature.
     */
    const val BASE_FEE_PER_SIGNATURE = 5000L

    /**
     * Maximum transaction size in bytes.
     */
    const val MAX_TRANSACTION_SIZE = 1232

    /**
     * Maximum accounts per transaction.
     */
    const val MAX_ACCOUNTS_PER_TX = 256

    // ==========================================================================
    // Program IDs
    // ==========================================================================

    /**
     * System Program ID.
     */
    val SYSTEM_PROGRAM_ID = SolanaAddress.fromBase58(
        "11111111111111111111111111111111"
    )

    /**
     * SPL Token Program ID.
     */
    val TOKEN_PROGRAM_ID = SolanaAddress.fromBase58(
        "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
    )

    /**
     * SPL Token 2022 Program ID.
     */
    val TOKEN_2022_PROGRAM_ID = SolanaAddress.fromBase58(
        "TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb"
    )

    /**
     * Associated Token Account Program ID.
     */
    val ASSOCIATED_TOKEN_PROGRAM_ID = SolanaAddress.fromBase58(
        "ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL"
    )

    /**
     * Memo Program ID.
     */
    val MEMO_PROGRAM_ID = SolanaAddress.fromBase58(
        "MemoSq4gqABAXKb96qnH8TysNcWxMyWCqXgDLGmfcHr"
    )

    /**
     * Compute Budget Program ID.
     */
    val COMPUTE_BUDGET_PROGRAM_ID = SolanaAddress.fromBase58(
        "ComputeBudget111111111111111111111111111111"
    )

    /**
     * Stake Program ID.
     */
    val STAKE_PROGRAM_ID = SolanaAddress.fromBase58(
        "Stake11111111111111111111111111111111111111"
    )

    /**
     * Vote Program ID.
     */
    val VOTE_PROGRAM_ID = SolanaAddress.fromBase58(
        "Vote111111111111111111111111111111111111111"
    )

    /**
     * BPF Loader Program ID.
     */
    val BPF_LOADER_PROGRAM_ID = SolanaAddress.fromBase58(
        "BPFLoaderUpgradeab1e11111111111111111111111"
    )

    /**
     * Address Lookup Table Program ID.
     */
    val ADDRESS_LOOKUP_TABLE_PROGRAM_ID = SolanaAddress.fromBase58(
        "AddressLookupTab1e1111111111111111111111111"
    )

    // ==========================================================================
    // Sysvar Account IDs
    // ==========================================================================

    /**
     * Sysvar Rent account.
     */
    val SYSVAR_RENT = SolanaAddress.fromBase58(
        "SysvarRent111111111111111111111111111111111"
    )

    /**
     * Sysvar Clock account.
     */
    val SYSVAR_CLOCK = SolanaAddress.fromBase58(
        "SysvarC1ock11111111111111111111111111111111"
    )

    /**
     * Sysvar Recent Blockhashes account.
     */
    val SYSVAR_RECENT_BLOCKHASHES = SolanaAddress.fromBase58(
        "SysvarRecentB1ockHashes11111111111111111111"
    )

    /**
     * Sysvar Epoch Schedule account.
     */
    val SYSVAR_EPOCH_SCHEDULE = SolanaAddress.fromBase58(
        "SysvarEpochSchedu1e111111111111111111111111"
    )

    /**
     * Sysvar Slot Hashes account.
     */
    val SYSVAR_SLOT_HASHES = SolanaAddress.fromBase58(
        "SysvarS1otHashes111111111111111111111111111"
    )

    /**
     * Sysvar Instructions account.
     */
    val SYSVAR_INSTRUCTIONS = SolanaAddress.fromBase58(
        "Sysvar1nstructions1111111111111111111111111"
    )

    // ==========================================================================
    // Well-known Mints
    // ==========================================================================

    /**
     * Wrapped SOL mint.
     */
    val WRAPPED_SOL_MINT = SolanaAddress.fromBase58(
        "So11111111111111111111111111111111111111112"
    )

    /**
     * USDC mint.
     */
    val USDC_MINT = SolanaAddress.fromBase58(
        "EPjFWdd5AufqSSqeM2qN1xzybapC8G4wEGGkZwyTDt1v"
    )

    /**
     * USDT mint.
     */
    val USDT_MINT = SolanaAddress.fromBase58(
        "Es9vMFrzaCERmJfrF4H2FYD4KCoNkY11McCe8BenwNYB"
    )

    // ==========================================================================
    // Compute Budget
    // ==========================================================================

    /**
     * Default compute units for a transaction.
     */
    const val DEFAULT_COMPUTE_UNITS = 200_000

    /**
     * Maximum compute units for a transaction.
     */
    const val MAX_COMPUTE_UNITS = 1_400_000

    /**
     * Recent blockhash validity in blocks.
     */
    const val BLOCKHASH_VALIDITY_BLOCKS = 150

    // ==========================================================================
    // Utilities
    // ==========================================================================

    /**
     * Convert lamports to SOL.
     */
    fun lamportsToSol(lamports: Long): Double {
        // Double holds integers exactly only up to 2^53, so very large lamport counts can lose
        // their lowest digits here. For example, 1_500_000_000 lamports gives 1.5.
        return lamports.toDouble() / LAMPORTS_PER_SOL
    }

    /**
     * Convert SOL to lamports.
     */
    fun solToLamports(sol: Double): Long {
        // toLong truncates toward zero, so a fractional lamport is dropped. Kotlin maps NaN to 0
        // and clamps out-of-range results to Long.MIN_VALUE or Long.MAX_VALUE. For example, 1.5
        // SOL gives 1_500_000_000.
        return (sol * LAMPORTS_PER_SOL).toLong()
    }

    /**
     * Format lamports as SOL string.
     */
    fun formatSol(lamports: Long, decimals: Int = 9): String {
        // The format string rounds to `decimals` places, so with fewer than 9 places the result
        // can differ from the exact lamport value.
        val sol = lamportsToSol(lamports)
        // Trailing zeros are trimmed first, then a dangling point. With the default 9 places,
        // 1_500_000_000 gives "1.500000000", then "1.5". 2_000_000_000 gives "2.000000000", then
        // "2.", then "2". Zero lamports gives "0".
        val formatted = "%.${decimals}f".format(Locale.ROOT, sol)
        return if (decimals > 0) formatted.trimEnd('0').trimEnd('.') else formatted
    }
}
