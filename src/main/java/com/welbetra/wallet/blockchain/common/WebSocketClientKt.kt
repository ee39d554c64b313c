/*
 * Applies the block to a new builder and returns the client built from it.
 */
@file:JvmName("WebSocketClientKt")

package com.welbetra.wallet.blockchain.common

/**
 * DSL-функция для создания WebSocketClient
 */
fun webSocketClient(block: WebSocketClientBuilder.() -> Unit): WebSocketClient {
    return WebSocketClientBuilder().apply(block).build()
}
