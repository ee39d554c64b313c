package com.welbetra.wallet.blockchain.common

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Configuration for the HTTP client.
 *
 * @property connectTimeoutMs Connection timeout in milliseconds
 * @property readTimeoutMs Socket read timeout in milliseconds
 * @property writeTimeoutMs Socket write timeout in milliseconds
 * @property callTimeoutMs Total call timeout in milliseconds
 * @property maxIdleConnections Maximum number of idle connections to keep alive
 * @property keepAliveDurationMs Duration to keep idle connections alive in milliseconds
 * @property retryOnConnectionFailure Whether to retry on connection failures
 * @property followRedirects Whether to automatically follow redirects
 * @property followSslRedirects Whether to follow redirects from HTTPS to HTTP
 * @property enableLogging Whether to enable request/response logging
 * @property logLevel Logging level (NONE, BASIC, HEADERS, BODY)
 */
public data class HttpClientConfig(
    val connectTimeoutMs: Long = 30_000L,
    val readTimeoutMs: Long = 30_000L,
    val writeTimeoutMs: Long = 30_000L,
    val callTimeoutMs: Long = 120_000L,
    val maxIdleConnections: Int = 5,
    val keepAliveDurationMs: Long = 300_000L,
    val retryOnConnectionFailure: Boolean = true,
    val followRedirects: Boolean = true,
    val followSslRedirects: Boolean = true,
    val enableLogging: Boolean = false,
    val logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC
) {
    /**
     * DEFAULT is one shared instance, and each factory builds a new one on every call.
     * forBlockchain uses a 15 s connect timeout and a 60 s read timeout for slow responses, and
     * keeps the 30 s write and 120 s call timeouts. The call timeout caps the whole exchange, so
     * one read may use 60 s but the full call stays within 120 s. Other variants can come from
     * copy().
     */
    public companion object {
        /** Default configuration */
        public val DEFAULT: HttpClientConfig = HttpClientConfig()

        /** Configuration for blockchain calls */
        public fun forBlockchain(): HttpClientConfig = HttpClientConfig(
            connectTimeoutMs = 15_000L,
            readTimeoutMs = 60_000L,
            writeTimeoutMs = 30_000L
        )

        /** Configuration for debugging with verbose logging */
        public fun forDebug(): HttpClientConfig = HttpClientConfig(
            enableLogging = true,
            logLevel = HttpLoggingInterceptor.Level.BODY
        )
    }
}
