/*
 * Wraps a JSON-RPC error code, message and optional data as an IOException; isRetryable accepts
 * codes -32603 and -32002, or any code RpcError.isServerError accepts.
 */
package com.welbetra.wallet.blockchain.common

import kotlinx.serialization.json.JsonElement
import java.io.IOException

/**
 * JSON-RPC Exception
 */
class JsonRpcException(
    val code: Int,
    override val message: String,
    val data: JsonElement? = null
) : IOException("JSON-RPC Error $code: $message") {
    
    fun isRetryable(): Boolean = code == -32603 || 
                                  code == -32002 || 
                                  isServerError()

    fun isServerError(): Boolean = RpcError.isServerError(code)
}
