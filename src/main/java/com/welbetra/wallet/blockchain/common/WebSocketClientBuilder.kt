/*
 * Gathers an optional URL and a WebSocketConfig through chained setters, then creates the client.
 * Every setter returns this builder, and each tuning setter copies the current config with one
 * field changed, starting from WebSocketConfig.DEFAULT.
 */
package com.welbetra.wallet.blockchain.common

/**
 * DSL-style builder для WebSocketClient
 *
 * Использование:
 * ```
 * val ws = webSocketClient {
 *     url("wss://node.example/ws")
 *     reconnectDelay(3000)
 *     pingInterval(20000)
 * }
 * ```
 */
class WebSocketClientBuilder {
    private var url: String? = null
    private var config: WebSocketConfig = WebSocketConfig.DEFAULT

    fun url(url: String): WebSocketClientBuilder {
        this.url = url
        return this
    }

    fun reconnectDelay(ms: Long): WebSocketClientBuilder {
        this.config = config.copy(reconnectDelayMs = ms)
        return this
    }

    fun pingInterval(ms: Long): WebSocketClientBuilder {
        this.config = config.copy(pingIntervalMs = ms)
        return this
    }

    fun maxReconnectAttempts(attempts: Int): WebSocketClientBuilder {
        this.config = config.copy(maxReconnectAttempts = attempts)
        return this
    }

    /**
     * Replaces the whole config, so tuning calls made before this are lost, while later ones
     * adjust it.
     */
    fun config(config: WebSocketConfig): WebSocketClientBuilder {
        this.config = config
        return this
    }

    fun build(): WebSocketClient {
        val client = WebSocketClient(config)
        // With no url set, the client is returned unconnected.
        url?.let { client.connect(it) }
        return client
    }
}
