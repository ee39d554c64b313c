/*
 * Wraps both payloads (text or raw bytes) and connection lifecycle events (connected, disconnected
 * with code and reason, error with a throwable) in one sealed type, so a receiver can handle all
 * of them in a single exhaustive when.
 */
package com.welbetra.wallet.blockchain.common

/**
 * Сообщение WebSocket
 */
sealed class WebSocketMessage {
    /** Текстовое сообщение */
    data class Text(val content: String) : WebSocketMessage()
    /** Бинарное сообщение */
    data class Binary(val bytes: ByteArray) : WebSocketMessage() {
        /**
         * A data class compares ByteArray by reference, so two messages with identical bytes would
         * not be equal without this override.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Binary) return false
            return bytes.contentEquals(other.bytes)
        }
        /**
         * Built from the array contents to stay consistent with equals, so equal byte payloads
         * hash alike in sets and maps.
         */
        override fun hashCode(): Int = bytes.contentHashCode()
    }
    /** Событие подключения */
    object Connected : WebSocketMessage()
    /** Событие отключения */
    data class Disconnected(val code: Int, val reason: String) : WebSocketMessage()
    /** Событие ошибки */
    data class Error(val throwable: Throwable) : WebSocketMessage()
}
