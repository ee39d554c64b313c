package com.welbetra.wallet.blockchain.common

import android.util.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer

/**
 * JSON-RPC client for blockchain communication.
 * Supports JSON-RPC 2.0 protocol.
 */
class JsonRpcClient(
    private val httpClient: HttpClient = HttpClient.forBlockchain(),
    private val defaultUrl: String? = null
) {
    companion object {
        private const val TAG = "JsonRpcClient"
        private const val JSON_RPC_VERSION = "2.0"

        /**
         * Creates a new client for a specific endpoint.
         */
        fun forEndpoint(url: String): JsonRpcClient {
            return JsonRpcClient(defaultUrl = url)
        }
    }

    @PublishedApi
    internal val json: Json = Json {
        // Extra fields in node responses are skipped instead of failing decoding.
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        // Null properties are left out when encoding, and missing fields decode to their defaults.
        explicitNulls = false
    }

    /**
     * Starts at 1, so 0 stays free as the "no id" key in parseBatchResponse. Ids are unique per
     * client instance, including across concurrent calls.
     */
    private val requestIdCounter = AtomicLong(1)

    /**
     * Sends an RPC request and returns the result element of the response.
     *
     * @param url The endpoint URL (uses default if not provided)
     * @param method The RPC method name
     * @param params The method parameters
     * @return The result JSON element
     * @throws JsonRpcException if the RPC returns an error
     */
    suspend fun call(
        url: String = requireDefaultUrl(),
        method: String,
        params: List<Any> = emptyList()
    ): JsonElement = withContext(Dispatchers.IO) {
        val id = requestIdCounter.getAndIncrement()

        val request = buildJsonObject {
            put("jsonrpc", JSON_RPC_VERSION)
            put("method", method)
            put("params", params.toJsonArray())
            put("id", id)
        }

        Log.d(TAG, "RPC call: $method")

        val response = httpClient.postJsonString(
            url,
            request.toString(),
            headers = mapOf("Content-Type" to "application/json")
        )

        parseRpcResponse(response.bodyOrThrow())
    }

    /**
     * Sends an RPC request and deserializes the result to a specific type.
     *
     * @param url The endpoint URL
     * @param method The RPC method name
     * @param params The method parameters
     * @param responseType The class to deserialize the result into
     * @return The deserialized result
     */
    suspend fun <T> call(
        url: String = requireDefaultUrl(),
        method: String,
        params: List<Any>,
        responseType: Class<T>
    ): T {
        val result = call(url, method, params)
        return parseResult(result, responseType)
    }

    /**
     * Sends an RPC request and deserializes the result using reified types.
     *
     * @param url The endpoint URL
     * @param method The RPC method name
     * @param params The method parameters
     * @return The deserialized result
     */
    suspend inline fun <reified T> callTyped(
        url: String = requireDefaultUrl(),
        method: String,
        params: List<Any> = emptyList()
    ): T {
        val result = call(url, method, params)
        return json.decodeFromJsonElement(result)
    }

    /**
     * Sends an RPC request with named parameters.
     *
     * @param url The endpoint URL
     * @param method The RPC method name
     * @param params Named parameters as a map
     * @return The result JSON element
     */
    suspend fun callWithNamedParams(
        url: String = requireDefaultUrl(),
        method: String,
        params: Map<String, Any>
    ): JsonElement = withContext(Dispatchers.IO) {
        val id = requestIdCounter.getAndIncrement()

        val request = buildJsonObject {
            put("jsonrpc", JSON_RPC_VERSION)
            put("method", method)
            put("params", params.toJsonObject())
            put("id", id)
        }

        Log.d(TAG, "RPC call: $method")

        val response = httpClient.postJsonString(
            url,
            request.toString(),
            headers = mapOf("Content-Type" to "application/json")
        )

        parseRpcResponse(response.bodyOrThrow())
    }

    /**
     * Sends a batch of RPC requests.
     *
     * @param url The endpoint URL
     * @param requests List of RPC requests
     * @return List of RPC responses in the same order as requests
     */
    suspend fun batchCall(
        url: String = requireDefaultUrl(),
        requests: List<RpcRequest>
    ): List<RpcResponse<JsonElement>> = withContext(Dispatchers.IO) {
        // An empty batch is answered locally, because JSON-RPC 2.0 treats an empty array as an
        // invalid request.
        if (requests.isEmpty()) return@withContext emptyList()

        // Give every request a fresh id
        val indexedRequests = requests.mapIndexed { _, request ->
            request.copy(id = requestIdCounter.getAndIncrement())
        }

        // Responses are matched by these reassigned ids, so the returned RpcResponse ids are the
        // new ones, not the ones the caller set.
        val jsonRequests = indexedRequests.map { request ->
            buildJsonObject {
                put("jsonrpc", JSON_RPC_VERSION)
                put("method", request.method)
                put("params", request.params)
                put("id", request.id)
            }
        }

        val batchJson = JsonArray(jsonRequests)

        Log.d(TAG, "Batch RPC call: ${requests.size} requests")

        val response = httpClient.postJsonString(
            url,
            batchJson.toString(),
            headers = mapOf("Content-Type" to "application/json")
        )

        parseBatchResponse(response.bodyOrThrow(), indexedRequests)
    }

    /**
     * Makes a call and returns the result as a [NetworkResult].
     *
     * @param url The endpoint URL
     * @param method The RPC method name
     * @param params The method parameters
     * @param transform Function to transform the result
     * @return [NetworkResult] containing the transformed value
     */
    suspend fun <T> callWithResult(
        url: String = requireDefaultUrl(),
        method: String,
        params: List<Any>,
        transform: (JsonElement) -> T
    ): NetworkResult<T> {
        // Failures thrown by transform are caught as well and returned as an Error.
        return try {
            val result = call(url, method, params)
            NetworkResult.Success(transform(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            NetworkResult.Error.fromThrowable(e)
        }
    }

    /**
     * Executes multiple calls in parallel.
     *
     * @param url The endpoint URL
     * @param requests List of method calls (method to params pairs)
     * @return List of results in the same order
     */
    suspend fun parallelCall(
        url: String = requireDefaultUrl(),
        requests: List<Pair<String, List<Any>>>
    ): List<JsonElement> = withContext(Dispatchers.IO) {
        // Each call gets its own id. If one call fails, its siblings in this scope are cancelled
        // and awaitAll rethrows that failure.
        requests.map { (method, params) ->
            async { call(url, method, params) }
        }.awaitAll()
    }

    // ==================== Helpers ====================

    @PublishedApi
    internal fun requireDefaultUrl(): String {
        // Default url arguments are evaluated only when url is omitted, so this throws before any
        // request is built.
        return defaultUrl ?: throw IllegalStateException(
            "No default URL configured. Provide URL in method call."
        )
    }

    private fun parseRpcResponse(responseBody: String): JsonElement {
        val responseJson = try {
            json.parseToJsonElement(responseBody).jsonObject
        } catch (e: Exception) {
            // A body that is valid JSON but not an object also fails here, because jsonObject
            // throws inside the try. -32700 is the JSON-RPC parse error code.
            throw JsonRpcException(-32700, "Failed to parse response: ${e.message}", null)
        }

        // Check for error
        val error = responseJson["error"]
        // An explicit JSON null error counts as success. A JSON null result is returned as
        // JsonNull, while a missing result key throws.
        if (error != null && error !is JsonNull) {
            val errorObj = error.jsonObject
            // -32603 is the JSON-RPC internal error code, used when the server's code is missing
            // or not an integer.
            val code = errorObj["code"]?.jsonPrimitive?.intOrNull ?: -32603
            val message = errorObj["message"]?.jsonPrimitive?.contentOrNull ?: "Unknown error"
            val data = errorObj["data"]

            throw JsonRpcException(code, message, data)
        }

        // Get result
        return responseJson["result"]
            ?: throw JsonRpcException(-32603, "No result in response", null)
    }

    private fun parseBatchResponse(
        responseBody: String,
        requests: List<RpcRequest>
    ): List<RpcResponse<JsonElement>> {
        val responses = try {
            // A body that is a single object rather than an array, such as a server rejecting the
            // whole batch, also ends up here as -32700.
            json.parseToJsonElement(responseBody).jsonArray
        } catch (e: Exception) {
            throw JsonRpcException(-32700, "Failed to parse batch response: ${e.message}", null)
        }

        // Create a map of id -> response for easy lookup
        val responseMap = mutableMapOf<Long, RpcResponse<JsonElement>>()

        responses.forEach { element ->
            val obj = element.jsonObject
            // A missing or non-numeric id is stored under 0, which the counter never issues, so
            // such a response never matches a request. Later responses with the same id overwrite
            // earlier ones.
            val id = obj["id"]?.jsonPrimitive?.longOrNull ?: 0L

            val error = obj["error"]?.takeIf { it !is JsonNull }?.let { errorElement ->
                val errorObj = errorElement.jsonObject
                RpcError(
                    code = errorObj["code"]?.jsonPrimitive?.intOrNull ?: -32603,
                    message = errorObj["message"]?.jsonPrimitive?.contentOrNull ?: "Unknown error",
                    data = errorObj["data"]
                )
            }

            // Unlike the single call, a JSON null result becomes a null result here.
            val result = obj["result"]?.takeIf { it !is JsonNull }

            responseMap[id] = RpcResponse(result, error, id)
        }

        // Return responses in the same order as requests
        return requests.map { request ->
            responseMap[request.id] ?: RpcResponse(
                result = null,
                error = RpcError(-32603, "No response for request ${request.id}"),
                id = request.id
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parseResult(result: JsonElement, responseType: Class<T>): T {
        return when {
            // A JSON null result yields the text "null" here, since JsonNull's content is that
            // literal.
            responseType == String::class.java ->
                result.jsonPrimitive.content as T
            // Both primitive and boxed class objects are matched, because callers may pass either.
            // A quoted number such as "42" still parses, while a fraction or an out-of-range value
            // throws NumberFormatException.
            responseType == Int::class.java || responseType == Integer::class.java ->
                result.jsonPrimitive.int as T
            responseType == Long::class.java || responseType == java.lang.Long::class.java ->
                result.jsonPrimitive.long as T
            responseType == Double::class.java || responseType == java.lang.Double::class.java ->
                result.jsonPrimitive.double as T
            responseType == Boolean::class.java || responseType == java.lang.Boolean::class.java ->
                result.jsonPrimitive.boolean as T
            responseType == JsonElement::class.java ->
                result as T
            responseType == JsonObject::class.java ->
                result.jsonObject as T
            responseType == JsonArray::class.java ->
                result.jsonArray as T
            else -> {
                // Use kotlinx.serialization for complex types
                json.decodeFromJsonElement(
                    json.serializersModule.serializer(responseType),
                    result
                ) as T
            }
        }
    }

    /**
     * Creates a copy of this client with a different HTTP client.
     */
    fun withHttpClient(client: HttpClient): JsonRpcClient {
        // The new client starts its own id counter at 1. It shares the HttpClient instance with
        // this one.
        return JsonRpcClient(client, defaultUrl)
    }

    /**
     * Creates a copy of this client with a different default URL.
     */
    fun withUrl(url: String): JsonRpcClient {
        return JsonRpcClient(httpClient, url)
    }
}

/**
 * Helper functions to convert Kotlin values to JsonElement.
 */
fun List<Any>.toJsonArray(): JsonArray {
    val elements = map { it.toJsonElement() }
    return JsonArray(elements)
}

/**
 * Null and existing JsonElements are checked first and pass through as is; any type not matched
 * below becomes a string from toString().
 */
fun Any?.toJsonElement(): JsonElement {
    return when (this) {
        null -> JsonNull
        is JsonElement -> this
        is String -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is List<*> -> {
            val elements = (this as List<Any?>).map { it.toJsonElement() }
            JsonArray(elements)
        }
        is Map<*, *> -> {
            // Keys go through toString(), so a null key becomes "null" and keys with equal strings
            // collapse into one, the last winning.
            val map = (this as Map<Any?, Any?>).mapNotNull { (k, v) -> k.toString() to v.toJsonElement() }.toMap()
            JsonObject(map)
        }
        is Array<*> -> {
            val elements = this.map { it.toJsonElement() }
            JsonArray(elements)
        }
        else -> JsonPrimitive(this.toString())
    }
}

fun Map<String, Any?>.toJsonObject(): JsonObject {
    val elements = mapValues { it.value.toJsonElement() }
    return JsonObject(elements)
}
