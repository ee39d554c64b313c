package com.welbetra.wallet.blockchain.tron

/**
 * Exception for TRON RPC errors
 */
class TronRpcException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
