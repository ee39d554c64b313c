/*
 * Represents a JSON-RPC error object as a serializable data class, keeping the optional data
 * payload as raw JSON. The companion groups the standard and Ethereum error codes as constants and
 * offers a range check for the server-error band, which the instance method applies to its own
 * code.
 */
package com.welbetra.wallet.blockchain.common

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Ошибка JSON-RPC.
 */
@Serializable
data class RpcError(
    val code: Int,
    val message: String,
    val data: JsonElement? = null
) {
    companion object {
        // Стандартные коды ошибок JSON-RPC
        const val PARSE_ERROR = -32700
        const val INVALID_REQUEST = -32600
        const val METHOD_NOT_FOUND = -32601
        const val INVALID_PARAMS = -32602
        const val INTERNAL_ERROR = -32603

        // Серверные ошибки (-32000 до -32099)
        const val SERVER_ERROR_START = -32000
        const val SERVER_ERROR_END = -32099

        // Ошибки Ethereum
        const val EXECUTION_REVERTED = 3
        const val RESOURCE_NOT_FOUND = -32001
        const val RESOURCE_UNAVAILABLE = -32002
        const val TRANSACTION_REJECTED = -32003
        const val METHOD_NOT_SUPPORTED = -32004

        /**
         * Проверка, является ли код серверной ошибкой.
         */
        fun isServerError(code: Int): Boolean {
            // END (-32099) is the lower bound and START (-32000) the upper, so the range runs
            // upward; e.g. -32001 (RESOURCE_NOT_FOUND) counts as a server error, while -32700 and
            // 3 do not.
            return code in SERVER_ERROR_END..SERVER_ERROR_START
        }
    }

    /**
     * Проверка, является ли ошибка серверной.
     */
    fun isServerError(): Boolean = isServerError(code)

    /**
     * Leaves out data, so any payload carried with the error does not appear in logs built from
     * this string.
     */
    override fun toString(): String = "RpcError(code=$code, message='$message')"
}
