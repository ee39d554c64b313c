package com.welbetra.wallet.blockchain.common

import java.io.IOException

/**
 * Исключение, возникающее при ошибке RPC запроса.
 */
class RpcException(
    message: String,
    cause: Throwable? = null
) : IOException(message, cause)
