package com.welbetra.wallet.blockchain.solana

/**
 * System Program for Solana.
 * Constants for account sizes and lamport conversion.
 * 
 * ## Account Sizes
 * 
 * - **Account**: 0 bytes (smallest possible account)
 * - **Nonce**: 80 bytes (durable nonce for delayed transactions)
 */
object SystemProgramConstants {
    
    /** Minimum account size in bytes */
    const val MIN_ACCOUNT_SIZE: Long = 0L
    
    /** Nonce account size in bytes */
    const val NONCE_ACCOUNT_SIZE: Long = 80L
    
    /** Lamports per SOL */
    const val LAMPORTS_PER_SOL: Long = 1_000_000_000L
    
    /** Converts lamports to SOL (9 decimals) */
    fun lamportsToSol(lamports: Long): Double = lamports.toDouble() / LAMPORTS_PER_SOL
    
    /** Converts SOL to lamports (9 decimals) */
    fun solToLamports(sol: Double): Long = Math.round(sol * LAMPORTS_PER_SOL)
}
