package com.welbetra.wallet.blockchain.ethereum

import java.io.IOException

/**
 * RPC exception.
 */
class RpcException(
    val code: Int,
    override val message: String
) : IOException("RPC Error $code: $message")
