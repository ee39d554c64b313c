package com.welbetra.wallet.blockchain.common

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * WebSocket client with automatic reconnection and subscription
 * management for real-time blockchain data.
 *
 * Features:
 * - Automatic reconnection with exponential backoff
 * - Subscription tracking and restoration
 * - Heartbeat/ping support
 */
class WebSocketClient(
    private val config: WebSocketConfig = WebSocketConfig.DEFAULT
) {
    companion object {
        private const val NORMAL_CLOSURE = 1000
        private const val GOING_AWAY = 1001
        private const val TAG = "WebSocketClient"
    }

    private var currentUrl: String? = null

    private var webSocket: WebSocket? = null

    // OkHttp Client
    private val okHttpClient = OkHttpClient.Builder()
        .pingInterval(config.pingIntervalMs, TimeUnit.MILLISECONDS)
        .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
        .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .build()

    // JSON parser
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    // Coroutines
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Connection state tracking
    private val _state = MutableStateFlow(WebSocketState.DISCONNECTED)

    private val state = _state.asStateFlow()

    private val isConnected = AtomicBoolean(false)

    private val isReconnecting = AtomicBoolean(false)

    private val reconnectAttempts = AtomicInteger(0)

    // Message channels
    private val messageChannel = Channel<WebSocketMessage>(Channel.BUFFERED)

    /**
     * With replay = 0, collectors miss anything emitted before they start. With no collector,
     * emitted values are discarded.
     */
    private val _messages = MutableSharedFlow<WebSocketMessage>(
        replay = 0,
        extraBufferCapacity = 64
    )

    private val messages = _messages.asSharedFlow()

    // Subscriptions - stored by our local ID, linked to server ID after confirmation
    private val subscriptions = ConcurrentHashMap<String, Subscription>()

    private val subscriptionIdCounter = AtomicLong(1)

    /**
     * A single counter serves plain requests, subscriptions, resubscriptions and unsubscribes, so
     * response IDs are unique within one client.
     */
    private val rpcIdCounter = AtomicLong(1)

    // Pending subscriptions (waiting for server confirmation)
    private val pendingSubscriptions = ConcurrentHashMap<Long, Subscription>()

    /**
     * Connect to WebSocket URL.
     */
    fun connect(url: String) {
        // Only an open connection to the same URL short-circuits. While still connecting, this
        // check does not apply.
        if (isConnected.get() && currentUrl == url) {
            Log.d(TAG, "Already connected to $url")
            return
        }

        currentUrl = url
        _state.value = WebSocketState.CONNECTING

        Log.d(TAG, "Connecting to $url")

        val request = Request.Builder()
            .url(url)
            .build()

        // A previous socket, open or still connecting, is closed first. Its callbacks are ignored
        // from then on.
        webSocket?.close(NORMAL_CLOSURE, "Client reconnect")
        webSocket = null
        isConnected.set(false)

        // Opening the socket is asynchronous. CONNECTED is set later, in onOpen.
        webSocket = okHttpClient.newWebSocket(request, createWebSocketListener())
    }

    /**
     * Disconnect from WebSocket.
     * Stops reconnection attempts.
     */
    fun disconnect() {
        Log.d(TAG, "Disconnecting...")
        // The state stays CLOSING until onClosed reports CLOSED.
        _state.value = WebSocketState.CLOSING
        isReconnecting.set(false)
        reconnectAttempts.set(0)
        webSocket?.close(NORMAL_CLOSURE, "Client disconnect")
        webSocket = null
        currentUrl = null
    }

    /**
     * Close client and release resources.
     */
    fun close() {
        // disconnect() runs before the scope is cancelled. After cancellation, the emits launched
        // by the listener no longer run.
        disconnect()
        scope.cancel()
        messageChannel.close()
        subscriptions.clear()
        pendingSubscriptions.clear()
    }

    /**
     * Get connection state flow.
     */
    fun getState(): StateFlow<WebSocketState> = state

    /**
     * Get message flow.
     */
    fun getMessages(): SharedFlow<WebSocketMessage> = messages

    /**
     * Send a text message.
     * Returns true if the message was handed to the socket; drops it if not connected.
     */
    fun sendMessage(message: String): Boolean {
        // isConnected is true only between onOpen and onClosed or onFailure. Messages sent outside
        // that window are not queued.
        return if (isConnected.get()) {
            webSocket?.send(message) ?: false
        } else {
            Log.w(TAG, "Cannot send message: WebSocket not connected")
            false
        }
    }

    /**
     * Send JSON-RPC request and return request ID.
     */
    fun sendRpcRequest(method: String, params: List<Any?> = emptyList()): Long {
        val id = rpcIdCounter.getAndIncrement()

        val request = buildJsonObject {
            put("jsonrpc", "2.0")
            put("method", method)
            put("params", toJsonArray(params))
            put("id", id)
        }

        // The send result is ignored, so the ID is returned even when nothing was sent.
        sendMessage(request.toString())
        return id
    }

    /**
     * Subscribe to a channel.
     *
     * @param channel Channel name (e.g., "accountSubscribe", "eth_subscribe")
     * @param params Subscription parameters
     * @param callback Called for each update
     * @return Local subscription ID
     */
    fun subscribe(channel: String, params: List<Any?> = emptyList(), callback: (String) -> Unit): String {
        val subscriptionId = "sub_${subscriptionIdCounter.getAndIncrement()}"
        val requestId = rpcIdCounter.getAndIncrement()

        val subscription = Subscription(
            id = subscriptionId,
            channel = channel,
            callback = callback,
            params = params
        )

        // Store as pending - will be confirmed when server responds with subscription ID
        pendingSubscriptions[requestId] = subscription
        // The subscription is registered before sending, so if the send is dropped while not
        // connected, resubscribeAll still sends it again on the next onOpen.
        subscriptions[subscriptionId] = subscription

        // Build subscription request using JSON-RPC format
        val request = buildJsonObject {
            put("jsonrpc", "2.0")
            put("method", channel)
            put("params", toJsonArray(params))
            put("id", requestId)
        }

        sendMessage(request.toString())
        Log.d(TAG, "Subscribed to $channel with id $subscriptionId")
        return subscriptionId
    }

    /**
     * Unsubscribe from a subscription.
     * Sends unsubscribe message to server and removes local subscription.
     */
    fun unsubscribe(subscriptionId: String) {
        // An unknown ID returns silently. An unconfirmed subscription is removed locally without
        // any message to the server.
        val subscription = subscriptions.remove(subscriptionId) ?: return

        // If we have the server's subscription ID, send unsubscribe message
        subscription.subscriptionId?.let { serverSubId ->
            // Convert channel to unsubscribe method
            // e.g., "accountSubscribe" -> "accountUnsubscribe"
            // e.g., "eth_subscribe" -> "eth_unsubscribe"
            val unsubscribeMethod = when {
                // Any other channel name, for example "foo", maps to "foo_unsubscribe". replace()
                // changes every occurrence of "Subscribe".
                subscription.channel.startsWith("eth_") -> "eth_unsubscribe"
                subscription.channel.endsWith("Subscribe") ->
                    subscription.channel.replace("Subscribe", "Unsubscribe")
                else -> "${subscription.channel}_unsubscribe"
            }

            val request = buildJsonObject {
                put("jsonrpc", "2.0")
                put("method", unsubscribeMethod)
                put("params", buildJsonArray { add(JsonPrimitive(serverSubId)) })
                put("id", rpcIdCounter.getAndIncrement())
            }
            sendMessage(request.toString())
        }

        Log.d(TAG, "Unsubscribed from ${subscription.channel}")
    }

    /**
     * Unsubscribe all active subscriptions.
     */
    fun unsubscribeAll() {
        // The keys are copied first because unsubscribe removes entries from the map while this
        // loop runs.
        subscriptions.keys.toList().forEach { unsubscribe(it) }
    }

    /**
     * Subscribe to account changes.
     *
     * @param publicKey Account public key (base58 for Solana)
     * @param commitment Commitment level ("processed", "confirmed", "finalized")
     */
    fun subscribeAccount(
        publicKey: String,
        commitment: String = "confirmed",
        callback: (String) -> Unit
    ): String {
        return subscribe(
            "accountSubscribe",
            listOf(
                publicKey,
                buildJsonObject {
                    put("encoding", "jsonParsed")
                    put("commitment", commitment)
                }
            ),
            callback
        )
    }

    /**
     * Subscribe to log filters (for EVM chains).
     *
     * @param address Contract address (optional)
     * @param topics Event topics (optional)
     */
    fun subscribeLogs(
        address: String? = null,
        topics: List<String>? = null,
        callback: (String) -> Unit
    ): String {
        val filter = buildJsonObject {
            address?.let { put("address", it) }
            topics?.let { put("topics", JsonArray(it.map { t -> JsonPrimitive(t) })) }
        }

        return subscribe(
            "eth_subscribe",
            listOf("logs", filter),
            callback
        )
    }

    /**
     * Subscribe to new blocks (for EVM chains).
     */
    fun subscribeNewHeads(callback: (String) -> Unit): String {
        return subscribe(
            "eth_subscribe",
            listOf("newHeads"),
            callback
        )
    }

    /**
     * Subscribe to pending transactions.
     */
    fun subscribePendingTransactions(callback: (String) -> Unit): String {
        return subscribe(
            "eth_subscribe",
            listOf("newPendingTransactions"),
            callback
        )
    }

    /**
     * Subscribe to signatures (transaction confirmations).
     */
    fun subscribeSignature(
        signature: String,
        commitment: String = "confirmed",
        callback: (String) -> Unit
    ): String {
        return subscribe(
            "signatureSubscribe",
            listOf(
                signature,
                buildJsonObject {
                    put("commitment", commitment)
                }
            ),
            callback
        )
    }

    /**
     * Subscribe to slot updates (Solana).
     */
    fun subscribeSlot(callback: (String) -> Unit): String {
        return subscribe(
            "slotSubscribe",
            emptyList(),
            callback
        )
    }

    /**
     * Create WebSocket listener for handling events.
     */
    private fun createWebSocketListener(): WebSocketListener {
        return object : WebSocketListener() {

            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (isStale(webSocket)) return
                Log.d(TAG, "WebSocket connected")
                isConnected.set(true)
                isReconnecting.set(false)
                reconnectAttempts.set(0)
                _state.value = WebSocketState.CONNECTED

                // Emit connected message
                scope.launch { _messages.emit(WebSocketMessage.Connected) }
                // This runs after isConnected is set, so sendMessage accepts the resubscription
                // frames.
                resubscribeAll()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (isStale(webSocket)) return
                Log.v(TAG, "Received: $text")
                // Emit text message
                _messages.tryEmit(WebSocketMessage.Text(text))
                handleMessage(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // Emit binary message
                scope.launch { _messages.emit(WebSocketMessage.Binary(bytes.toByteArray())) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket closing: $code $reason")
                if (isStale(webSocket)) return
                _state.value = WebSocketState.CLOSING
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket closed: $code $reason")
                if (isStale(webSocket)) return
                isConnected.set(false)
                _state.value = WebSocketState.CLOSED

                // Emit disconnected message
                scope.launch { _messages.emit(WebSocketMessage.Disconnected(code, reason)) }

                // Only attempt reconnect for unexpected closures
                if (code != NORMAL_CLOSURE && code != GOING_AWAY) {
                    attemptReconnect()
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "WebSocket failure: ${t.message}", t)
                if (isStale(webSocket)) return
                isConnected.set(false)
                _state.value = WebSocketState.FAILED

                // Emit error (don't also emit Disconnected - callers can handle both)
                scope.launch { _messages.emit(WebSocketMessage.Error(t)) }
                attemptReconnect()
            }
        }
    }

    private fun isStale(socket: WebSocket): Boolean {
        val current = webSocket
        return current != null && current !== socket
    }

    /**
     * Handle incoming message.
     * Parses responses and routes to subscription callbacks.
     */
    private fun handleMessage(text: String) {
        try {
            val element = json.parseToJsonElement(text)
            val obj = element.jsonObject

            val id = obj["id"]?.let { it.jsonPrimitive.longOrNull }

            // Check if this is a response to a pending subscription request
            if (id != null && pendingSubscriptions.containsKey(id)) {
                val subscription = pendingSubscriptions.remove(id)

                // Extract server's subscription ID from result
                val serverSubId = obj["result"]?.let { resultElement ->
                    resultElement.jsonPrimitive.contentOrNull
                }

                // With no result, for example an error response, the subscription keeps a null
                // server ID. Notifications never match it, but resubscribeAll still resends it.
                if (subscription != null && serverSubId != null) {
                    // Update subscription with server's ID
                    val updatedSubscription = subscription.copy(subscriptionId = serverSubId)
                    // The subscription is stored under the local ID so that unsubscribe(localId)
                    // can find the server ID to send.
                    if (subscriptions.replace(subscription.id, updatedSubscription) == null) {
                        subscriptions[subscription.id] = updatedSubscription
                        unsubscribe(subscription.id)
                    }
                    Log.d(TAG, "Subscription ${subscription.id} confirmed with server ID: $serverSubId")
                }
                return
            }

            // Check method
            val method = obj["method"]?.let { it.jsonPrimitive.contentOrNull }
            // Notifications are recognised by a method name containing "subscription", such as
            // "eth_subscription".
            if (method != null && method.contains("subscription")) {
                // Get subscription ID from params
                val params = obj["params"]?.let { it.jsonObject }
                val serverSubId = params?.get("subscription")?.let { it.jsonPrimitive.contentOrNull }
                val result = params?.get("result")

                // Route to every subscription callback with this server ID
                if (serverSubId != null && result != null) {
                    // Several local subscriptions can share one server ID, and each of them
                    // receives the result. Exceptions are caught per callback, so one failing
                    // callback does not stop the others.
                    subscriptions.values.filter { it.subscriptionId == serverSubId }.forEach { sub: Subscription ->
                        try {
                            // Callbacks receive only params.result serialized as JSON text, not
                            // the whole envelope.
                            sub.callback(result.toString())
                        } catch (e: Exception) {
                            Log.e(TAG, "Error in subscription callback: ${e.message}", e)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error handling message: ${e.message}")
        }
    }

    /**
     * Calculate reconnect delay with exponential backoff.
     */
    private fun calculateReconnectDelay(attempt: Int): Long {
        val baseDelay = config.reconnectDelayMs.toDouble()
        // The exponent is attempt - 1, so the first retry waits exactly reconnectDelayMs. With a
        // 1000 ms base and a 2.0 multiplier, attempts 1, 2, 3 and 4 wait 1000, 2000, 4000 and 8000
        // ms, each capped at maxReconnectDelayMs.
        val multiplier = Math.pow(config.reconnectMultiplier, (attempt - 1).toDouble())
        val delay = (baseDelay * multiplier).toLong()
        return minOf(delay, config.maxReconnectDelayMs)
    }

    /**
     * Attempt to reconnect with exponential backoff.
     */
    private fun attemptReconnect() {
        // Use atomic CAS to ensure only one reconnect attempt at a time
        if (!isReconnecting.compareAndSet(false, true)) {
            return
        }

        // The counter is reset only in onOpen and disconnect(), so it counts consecutive failed
        // attempts, starting at 1.
        val attempts = reconnectAttempts.incrementAndGet()
        // Past the limit no further retry is scheduled, and only a new connect() call opens a
        // socket again.
        if (attempts > config.maxReconnectAttempts) {
            Log.w(TAG, "Max reconnect attempts reached")
            isReconnecting.set(false)
            _state.value = WebSocketState.FAILED
            return
        }

        val delay = calculateReconnectDelay(attempts)
        Log.d(TAG, "Attempting reconnect in ${delay}ms (attempt $attempts)")

        _state.value = WebSocketState.RECONNECTING

        scope.launch {
            delay(delay)
            // disconnect() sets currentUrl to null, so a retry scheduled before a disconnect does
            // nothing once its delay ends.
            currentUrl?.let { url ->
                // Reset reconnecting flag before calling connect
                isReconnecting.set(false)
                connect(url)
            }
        }
    }

    /**
     * Resubscribe to all active subscriptions after reconnect.
     * Re-sends all subscriptions with new request IDs.
     */
    private fun resubscribeAll() {
        // Every resend gets a fresh request ID, so its confirmation updates the server ID for the
        // new connection.
        subscriptions.values.forEach { subscription ->
            val requestId = rpcIdCounter.getAndIncrement()

            // Store as pending - will be confirmed when server responds
            pendingSubscriptions[requestId] = subscription

            val request = buildJsonObject {
                put("jsonrpc", "2.0")
                put("method", subscription.channel)
                put("params", toJsonArray(subscription.params))
                put("id", requestId)
            }
            sendMessage(request.toString())
            Log.d(TAG, "Resubscribed to ${subscription.channel}")
        }
    }

    /**
     * Create a Flow from WebSocket messages.
     */
    fun asFlow(): Flow<WebSocketMessage> = callbackFlow {
        // Forwarding runs on the client's scope, so close() ends it. trySend drops a message when
        // the callbackFlow buffer is full.
        val job = scope.launch {
            messages.collect { message ->
                trySend(message)
            }
        }

        awaitClose {
            job.cancel()
        }
    }

    /**
     * Create a Flow for subscription messages from a specific subscription ID.
     * Matches against the local subscription ID used when calling subscribe().
     */
    fun messagesForSubscription(subscriptionId: String): Flow<String> = flow {
        messages.collect { message ->
            when (message) {
                is WebSocketMessage.Text -> {
                    try {
                        val element = json.parseToJsonElement(message.content)
                        val obj = element.jsonObject
                        val params = obj["params"]?.let { it.jsonObject }
                        val serverSubId = params?.get("subscription")?.let { it.jsonPrimitive.content }

                        // Match against the server subscription ID
                        if (serverSubId != null) {
                            // Find the first subscription with this server ID
                            val isForThisSub = subscriptions.values
                                .firstOrNull { sub -> sub.subscriptionId == serverSubId }?.id == subscriptionId
                            if (isForThisSub) {
                                emit(message.content)
                            }
                        }
                    } catch (e: Exception) {}
                }
                else -> {}
            }
        }
    }

    // ==================== JSON Builders ====================

    /**
     * Convert a List<Any?> to a JsonArray.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toJsonArray(items: List<Any?>): JsonArray {
        // Nested lists and maps are converted recursively. Any other type is sent as its
        // toString() string.
        return JsonArray(items.map { item ->
            when (item) {
                null -> JsonNull
                is String -> JsonPrimitive(item)
                is Number -> JsonPrimitive(item)
                is Boolean -> JsonPrimitive(item)
                is JsonElement -> item
                is List<*> -> toJsonArray(item as List<Any?>)
                is Map<*, *> -> toJsonObject(item as Map<String, Any?>)
                else -> JsonPrimitive(item.toString())
            }
        })
    }

    /**
     * Convert a Map to a JsonObject.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toJsonObject(items: Map<String, Any?>): JsonObject {
        // Values follow the same conversion rules as toJsonArray.
        return buildJsonObject {
            for ((key, value) in items) {
                when (value) {
                    null -> put(key, JsonNull)
                    is String -> put(key, value)
                    is Number -> put(key, value)
                    is Boolean -> put(key, value)
                    is JsonElement -> put(key, value)
                    is List<*> -> put(key, toJsonArray(value as List<Any?>))
                    is Map<*, *> -> put(key, toJsonObject(value as Map<String, Any?>))
                    else -> put(key, value.toString())
                }
            }
        }
    }
}
