package com.welbetra.wallet.blockchain.common

/**
 * Конфигурация WebSocket соединения
 */
data class WebSocketConfig(
    /** Интервал ping пакетов (мс) */
    val pingIntervalMs: Long = 30_000,
    /** Начальная задержка переподключения (мс) */
    val reconnectDelayMs: Long = 1000,
    /** Максимальная задержка переподключения (мс) */
    val maxReconnectDelayMs: Long = 60_000,
    /** Максимальное количество попыток переподключения */
    val maxReconnectAttempts: Int = 10,
    /** Множитель экспоненциального backoff */
    val reconnectMultiplier: Double = 2.0,
    /** Таймаут подключения (мс) */
    val connectTimeoutMs: Long = 30_000,
    /** Таймаут чтения (мс) */
    val readTimeoutMs: Long = 30_000,
    /** Таймаут записи (мс) */
    val writeTimeoutMs: Long = 30_000
) {
    /**
     * Presets. forBlockchain overrides only ping and reconnect settings, so it keeps multiplier
     * 2.0 and the 30 000 ms connect, read and write timeouts from DEFAULT.
     */
    companion object {
        /**
         * One shared instance built from the constructor defaults.
         */
        val DEFAULT = WebSocketConfig()

        /** Конфигурация для блокчейн subscription */
        fun forBlockchain() = WebSocketConfig(
            pingIntervalMs = 25_000,
            reconnectDelayMs = 500,
            maxReconnectDelayMs = 30_000,
            maxReconnectAttempts = 15
        )
    }
}
