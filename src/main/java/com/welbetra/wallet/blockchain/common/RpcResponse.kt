/*
 * Models a JSON-RPC reply and turns it into a value, a null, or a thrown JsonRpcException.
 */
package com.welbetra.wallet.blockchain.common

import kotlinx.serialization.Serializable

/**
 * Base JSON-RPC response structure.
 */
@Serializable
data class RpcResponse<T>(
    val result: T? = null,
    val error: RpcError? = null,
    val id: Long = 0,
    val jsonrpc: String = "2.0"
) {
    /**
     * A null result counts as failure even when no error is present.
     */
    val isSuccess: Boolean get() = error == null && result != null

    val isError: Boolean get() = error != null

    val resultOrThrow: T
        get() = when {
            error != null -> throw JsonRpcException(error.code, error.message, error.data)
            result != null -> result
            else -> throw JsonRpcException(-1, "No result in response", null)
        }

    /**
     * Unlike resultOrThrow, this returns null for both errors and empty results.
     */
    val resultOrNull: T? get() = if (isSuccess) result else null
}
