package com.welbetra.wallet.blockchain.solana

/**
 * Исключение адаптера Solana.
 */
class SolanaAdapterException(message: String, cause: Throwable? = null) : Exception(message, cause)
