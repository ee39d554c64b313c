package com.welbetra.wallet.blockchain.common

/**
 * Состояние WebSocket соединения
 */
enum class WebSocketState {
    /** Нет подключения */
    DISCONNECTED,
    /** Подключение в процессе */
    CONNECTING,
    /** Подключен */
    CONNECTED,
    /** Переподключение после разрыва */
    RECONNECTING,
    /** Закрытие соединения */
    CLOSING,
    /** Закрыто */
    CLOSED,
    /** Ошибка подключения */
    FAILED;
}
