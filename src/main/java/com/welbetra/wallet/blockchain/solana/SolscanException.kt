package com.welbetra.wallet.blockchain.solana

/**
 * Exception for Solscan API errors.
 */
class SolscanException(message: String, cause: Throwable? = null) : Exception(message, cause)
