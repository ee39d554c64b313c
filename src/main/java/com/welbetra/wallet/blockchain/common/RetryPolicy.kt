package com.welbetra.wallet.blockchain.common

import java.io.IOException
import kotlinx.coroutines.delay

/**
 * Runs a request again after an IOException, waiting initialDelayMs and then twice as long before
 * each next attempt, as the retry loops of EtherscanClient and EthereumRpcClient do. Other
 * exceptions leave at once.
 */
class RetryPolicy(
    private val maxAttempts: Int = 3,
    private val initialDelayMs: Long = 1_000L
) {
    suspend fun <T> execute(block: suspend () -> T): T {
        var delayMs = initialDelayMs
        repeat(maxAttempts - 1) {
            try {
                return block()
            } catch (e: IOException) {
                delay(delayMs)
                delayMs *= 2
            }
        }
        return block()
    }

    companion object {
        fun forApiCalls(): RetryPolicy = RetryPolicy()
    }
}
