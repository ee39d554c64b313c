package com.welbetra.wallet.blockchain.ethereum

/**
 * Ethereum JSON-RPC request.
 */
data class RpcRequest(
    val method: String,
    val params: List<Any>,
    val id: Long = System.nanoTime()
)
