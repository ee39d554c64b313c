/*
 * Builds JSON-RPC request bodies: the factories turn each Kotlin value into a JsonElement via
 * toJsonElement, placing positional arguments in a JsonArray and named ones in a JsonObject.
 * Neither factory sets id, so each request they create carries id 0 and version "2.0".
 */
package com.welbetra.wallet.blockchain.common

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * JSON-RPC запрос.
 */
@Serializable
data class RpcRequest(
    val method: String,
    val params: JsonElement = JsonArray(emptyList()),
    val id: Long = 0,
    val jsonrpc: String = "2.0"
) {
    companion object {
        /**
         * Создание запроса с параметрами-массивом.
         */
        fun create(method: String, params: List<Any?>): RpcRequest {
            // Keeps the caller's argument order, since positional JSON-RPC parameters are matched
            // by index.
            val jsonParams = params.map { it.toJsonElement() }
            return RpcRequest(
                method = method,
                params = JsonArray(jsonParams)
            )
        }

        /**
         * Создание запроса с именованными параметрами.
         */
        fun createWithNamedParams(method: String, params: Map<String, Any?>): RpcRequest {
            // Keeps each key unchanged and converts only the values.
            val jsonParams = params.mapValues { (_, v) -> v.toJsonElement() }
            return RpcRequest(
                method = method,
                params = JsonObject(jsonParams)
            )
        }
    }

    /**
     * Prints params in full, unlike RpcError.toString, which leaves out its data payload.
     */
    override fun toString(): String = "RpcRequest(method=$method, params=$params, id=$id, jsonrpc=$jsonrpc)"
}
