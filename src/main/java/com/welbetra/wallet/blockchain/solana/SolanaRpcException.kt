package com.welbetra.wallet.blockchain.solana

/**
 * Exception for Solana RPC errors.
 */
class SolanaRpcException(
    message: String,
    cause: Throwable? = null,
    val data: String? = null,
    val code: Int? = null
) : Exception(message, cause)
