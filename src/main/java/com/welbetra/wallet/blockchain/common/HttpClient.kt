package com.welbetra.wallet.blockchain.common

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * HTTP client with configurable timeouts and interceptors
 *
 * This client provides:
 * - Configurable connection, read, and write timeouts
 * - Request/response logging
 * - Automatic retry support (via RetryPolicy)
 * - Resource management (connection pool cleanup via close())
 * - JSON serialization support
 *
 * Usage:
 * ```kotlin
 * val client = HttpClient(
 *     config = HttpClientConfig(connectTimeoutMs = 30000),
 *     retryPolicy = RetryPolicy.forApiCalls()
 * )
 * val response = client.get("https://api.example.com/data")
 * ```
 *
 * @property config HTTP client configuration
 * @property retryPolicy Optional retry policy for failed requests
 * @property rateLimiter Optional rate limiter applied before each request
 */
class HttpClient(
    private val config: HttpClientConfig = HttpClientConfig.DEFAULT,
    private val retryPolicy: RetryPolicy? = RetryPolicy.forApiCalls(),
    private val rateLimiter: RateLimiter? = null
) {
    /**
     * The client is built during construction, so config must be fully set before an HttpClient is
     * created.
     */
    val client: OkHttpClient = buildClient()

    /**
     * JSON serializer/deserializer
     */
    val json: Json = Json {
        // This lets responses carry fields that the target class does not declare.
        ignoreUnknownKeys = true
        isLenient = true
        // Properties equal to their defaults are omitted from encoded request bodies.
        encodeDefaults = false
        // A JSON null for a non-null property that has a default, or an unknown enum value,
        // decodes to the property's default instead of failing.
        coerceInputValues = true
    }

    /**
     * Performs a GET request
     *
     * @param url Full URL to request
     * @param headers Optional HTTP headers
     * @return HttpResponse with status and body
     */
    suspend fun get(
        url: String,
        headers: Map<String, String> = emptyMap()
    ): HttpResponse = executeWithPolicies {
        // The request is rebuilt inside the block, so each attempt made by the retry policy gets a
        // fresh Request with the same URL, body and headers.
        val request = Request.Builder()
            .url(url)
            .get()
            .applyHeaders(DEFAULT_HEADERS + headers)
            .build()

        executeRequest(request)
    }

    /**
     * Performs a POST request
     *
     * @param url Full URL to request
     * @param body Request body as string
     * @param headers Optional HTTP headers
     * @param contentType Media type for request body
     * @return HttpResponse with status and body
     */
    suspend fun post(
        url: String,
        body: String,
        headers: Map<String, String> = emptyMap(),
        contentType: MediaType = TEXT_MEDIA_TYPE
    ): HttpResponse = executeWithPolicies {
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody(contentType))
            .applyHeaders(DEFAULT_HEADERS + headers)
            .build()

        executeRequest(request)
    }

    /**
     * Performs a POST request with JSON body
     *
     * @param url Full URL to request
     * @param jsonBody Object to serialize as JSON
     * @param headers Optional HTTP headers
     * @return HttpResponse with status and body
     */
    suspend inline fun <reified T> postJson(
        url: String,
        jsonBody: T,
        headers: Map<String, String> = emptyMap()
    ): HttpResponse {
        // The serializer is resolved from the reified T and the module of this instance's json.
        val json = json.encodeToString(json.serializersModule.serializer<T>(), jsonBody)
        return post(
            url = url,
            body = json,
            headers = headers + ("Content-Type" to "application/json"),
            contentType = JSON_MEDIA_TYPE
        )
    }

    /**
     * Performs a POST request with raw JSON string body
     *
     * @param url Full URL to request
     * @param jsonString JSON string to send as-is
     * @param headers Optional HTTP headers
     * @return HttpResponse with status and body
     */
    suspend fun postJsonString(
        url: String,
        jsonString: String,
        headers: Map<String, String> = emptyMap()
    ): HttpResponse {
        // The string is not parsed or validated before sending.
        return post(
            url = url,
            body = jsonString,
            headers = headers + ("Content-Type" to "application/json"),
            contentType = JSON_MEDIA_TYPE
        )
    }

    /**
     * Performs a PUT request
     *
     * @param url Full URL to request
     * @param body Request body as string
     * @param headers Optional HTTP headers
     * @param contentType Media type for request body
     * @return HttpResponse with status and body
     */
    suspend fun put(
        url: String,
        body: String,
        headers: Map<String, String> = emptyMap(),
        contentType: MediaType = TEXT_MEDIA_TYPE
    ): HttpResponse = executeWithPolicies {
        val request = Request.Builder()
            .url(url)
            .put(body.toRequestBody(contentType))
            .applyHeaders(DEFAULT_HEADERS + headers)
            .build()

        executeRequest(request)
    }

    /**
     * Performs a DELETE request
     *
     * @param url Full URL to request
     * @param headers Optional HTTP headers
     * @return HttpResponse with status and body
     */
    suspend fun delete(
        url: String,
        headers: Map<String, String> = emptyMap()
    ): HttpResponse = executeWithPolicies {
        val request = Request.Builder()
            .url(url)
            .delete()
            .applyHeaders(DEFAULT_HEADERS + headers)
            .build()

        executeRequest(request)
    }

    /**
     * Performs a PATCH request
     *
     * @param url Full URL to request
     * @param body Request body as string
     * @param headers Optional HTTP headers
     * @param contentType Media type for request body
     * @return HttpResponse with status and body
     */
    suspend fun patch(
        url: String,
        body: String,
        headers: Map<String, String> = emptyMap(),
        contentType: MediaType = TEXT_MEDIA_TYPE
    ): HttpResponse = executeWithPolicies {
        val request = Request.Builder()
            .url(url)
            .patch(body.toRequestBody(contentType))
            .applyHeaders(DEFAULT_HEADERS + headers)
            .build()

        executeRequest(request)
    }

    /**
     * Executes a custom OkHttp Request (for advanced use cases like JSON-RPC)
     *
     * @param request Pre-built OkHttp Request
     * @return HttpResponse with status and body
     */
    suspend fun execute(request: Request): HttpResponse = executeWithPolicies {
        // The request is sent as given, without DEFAULT_HEADERS added.
        executeRequest(request)
    }

    /**
     * Internal method to execute the request asynchronously on the IO dispatcher
     */
    private suspend fun executeRequest(request: Request): HttpResponse =
        withContext(Dispatchers.IO) {
            // Cancelling the coroutine cancels the OkHttp call. OkHttp then reports onFailure, and
            // a cancellable continuation drops a resume that arrives after it is cancelled.
            suspendCancellableCoroutine { continuation ->
                val call = client.newCall(request)

                // Cancel the call if the coroutine is cancelled
                continuation.invokeOnCancellation {
                    call.cancel()
                }

                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        continuation.resumeWithException(e)
                    }

                    // Any HTTP status, including 4xx and 5xx, resumes normally. Only transport
                    // IOExceptions are thrown, so callers must check success, which is true for
                    // codes 200 to 299.
                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = try {
                            response.body?.string()
                        } catch (e: IOException) {
                            continuation.resumeWithException(e)
                            return
                        }
                        continuation.resume(
                            HttpResponse(
                                code = response.code,
                                body = responseBody,
                                headers = response.headers.toMap(),
                                isSuccessful = response.isSuccessful,
                                message = response.message
                            )
                        )
                    }
                })
            }
        }

    /**
     * Executes block with rate limiting and retry policies
     */
    private suspend fun <T> executeWithPolicies(block: suspend () -> T): T {
        // Apply rate limiter first
        rateLimiter?.acquire()

        // Then apply retry policy
        return if (retryPolicy != null) {
            // The rate limiter is acquired once per logical request, before the retry policy runs,
            // so retried attempts do not take another permit.
            retryPolicy.execute(block)
        } else {
            block()
        }
    }

    /**
     * Builds OkHttpClient with configuration and interceptors
     */
    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
            .callTimeout(config.callTimeoutMs, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(config.retryOnConnectionFailure)
            .followRedirects(config.followRedirects)
            .followSslRedirects(config.followSslRedirects)
            .connectionPool(
                ConnectionPool(
                    maxIdleConnections = config.maxIdleConnections,
                    keepAliveDuration = config.keepAliveDurationMs,
                    timeUnit = TimeUnit.MILLISECONDS
                )
            )

        // Add logging interceptor if enabled
        if (config.enableLogging) {
            val loggingInterceptor = HttpLoggingInterceptor { message ->
                Log.d(TAG, message)
            }.apply {
                // Depending on the level, headers and bodies of every request and response are
                // written to logcat.
                level = config.logLevel
            }
            builder.addInterceptor(loggingInterceptor)
        }

        // Add request interceptor
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                return chain.proceed(chain.request())
            }
        })

        return builder.build()
    }

    /**
     * Extension function to apply headers to Request.Builder
     */
    private fun Request.Builder.applyHeaders(headers: Map<String, String>): Request.Builder {
        // header() replaces any earlier value of the same name, compared case-insensitively.
        // Because caller headers come after DEFAULT_HEADERS in the merged map, "accept" from a
        // caller overrides the default "Accept".
        headers.forEach { (key, value) ->
            header(key, value)
        }
        return this
    }

    /**
     * Converts OkHttp Headers to Map<String, String>
     */
    private fun Headers.toMap(): Map<String, String> {
        // associate keeps only the last value for a repeated header name. For example, two
        // Set-Cookie lines yield only the second. Names keep the case the server sent.
        return (0 until size).associate { name(it) to value(it) }
    }

    /**
     * Shuts down the client and cleans up resources
     * Call this when you're done with the client
     */
    fun close() {
        // Once the dispatcher executor is shut down, this instance cannot send further requests.
        // Create a new HttpClient instead.
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
        client.cache?.close()
    }

    /**
     * Creates a new HttpClient with modified configuration
     */
    fun withConfig(config: HttpClientConfig): HttpClient {
        // Each derived client builds its own OkHttpClient and connection pool, so it must be
        // closed separately from this one.
        return HttpClient(config, retryPolicy, rateLimiter)
    }

    /**
     * Creates a new HttpClient with modified retry policy
     */
    fun withRetryPolicy(policy: RetryPolicy?): HttpClient {
        return HttpClient(config, policy, rateLimiter)
    }

    /**
     * Creates a new HttpClient with modified rate limiter
     */
    fun withRateLimiter(limiter: RateLimiter?): HttpClient {
        return HttpClient(config, retryPolicy, limiter)
    }

    companion object {
        private const val TAG = "HttpClient"

        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        val TEXT_MEDIA_TYPE = "text/plain; charset=utf-8".toMediaType()
        val FORM_MEDIA_TYPE = "application/x-www-form-urlencoded".toMediaType()

        private val DEFAULT_HEADERS = mapOf(
            "Accept" to "application/json"
        )

        /**
         * Creates default HttpClient instance
         */
        fun default(): HttpClient = HttpClient()

        /**
         * Creates HttpClient for blockchain use
         * - Blockchain client configuration
         * - Retry policy for resilience
         * - Rate limiting for RPC calls
         */
        fun forBlockchain(): HttpClient = HttpClient(
            config = HttpClientConfig.forBlockchain(),
            retryPolicy = RetryPolicy.forApiCalls(),
            rateLimiter = RateLimiter.forRpcCalls()
        )
    }
}

/**
 * Extension function for type-safe HTTP GET with NetworkResult wrapper.
 *
 * @param url The URL to request
 * @param headers Optional HTTP headers
 * @param transform Function to transform the response to the desired type
 * @return NetworkResult.Success with the transformed value or NetworkResult.Error
 */
public suspend inline fun <T> HttpClient.getWithResult(
    url: String,
    headers: Map<String, String> = emptyMap(),
    crossinline transform: (HttpResponse) -> T
): NetworkResult<T> = try {
    // Exceptions thrown by transform are caught too, so a parse failure comes back as
    // NetworkResult.Error rather than propagating.
    val response = get(url, headers)
    NetworkResult.Success(transform(response))
} catch (e: Exception) {
    NetworkResult.Error.fromThrowable(e)
}

/**
 * Extension function for type-safe HTTP POST with NetworkResult wrapper.
 *
 * @param url The URL to request
 * @param body The request body
 * @param headers Optional HTTP headers
 * @param transform Function to transform the response to the desired type
 * @return NetworkResult.Success with the transformed value or NetworkResult.Error
 */
public suspend inline fun <T> HttpClient.postWithResult(
    url: String,
    body: String,
    headers: Map<String, String> = emptyMap(),
    crossinline transform: (HttpResponse) -> T
): NetworkResult<T> = try {
    val response = post(url, body, headers)
    // transform runs inside the try, so its failures become NetworkResult.Error along with network
    // errors.
    NetworkResult.Success(transform(response))
} catch (e: Exception) {
    NetworkResult.Error.fromThrowable(e)
}
