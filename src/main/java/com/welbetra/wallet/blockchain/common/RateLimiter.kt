package com.welbetra.wallet.blockchain.common

import android.util.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Rate limiter that implements the token bucket algorithm
 */
class RateLimiter(
    private val maxRequests: Int,
    private val perMillis: Long,
    private val burstCapacity: Int = maxRequests // Allow burst up to this capacity
) {
    private val mutex = Mutex()
    /**
     * The bucket starts full, so the first burstCapacity permits pass without waiting.
     */
    private var availableTokens = burstCapacity.toDouble()
    private var lastRefillTime = System.currentTimeMillis()
    
    // Metrics
    private val totalRequests = AtomicLong(0)
    private val throttledRequests = AtomicLong(0)
    
    // Token refill rate (tokens per millisecond)
    private val refillRate: Double = maxRequests.toDouble() / perMillis
    
    /**
     * Acquire permission to make a request
     * Suspends until a token is available
     */
    suspend fun acquire(permits: Int = 1, maxWaitMs: Long = 0): Boolean {
        require(permits > 0) { "Permits must be positive" }
        // Tokens are capped at burstCapacity, so a larger request could never be met and the loop
        // would never end.
        require(permits <= burstCapacity) { "Cannot acquire more permits than burst capacity" }
        
        totalRequests.incrementAndGet()
        val startTime = System.currentTimeMillis()
        
        while (true) {
            // Only the wait time is computed under the lock. The delay happens outside it so other
            // callers are not blocked. After waking, the loop checks again because another caller
            // may have taken the tokens.
            val waitTime = mutex.withLock { synchronized(this) {
                refillTokens()
                
                if (availableTokens >= permits) {
                    availableTokens -= permits
                    return@withLock 0L
                } else {
                    val tokensNeeded = permits - availableTokens
                    // Rounds the fractional wait down and adds 1 ms so the bucket holds enough
                    // tokens on waking. For example, forRpcCalls refills 0.05 tokens per ms, so
                    // missing 0.5 tokens gives about 10 + 1 = 11 ms.
                    val waitTime = (tokensNeeded / refillRate).toLong() + 1
                    return@withLock waitTime
                }
            } }
            
            if (waitTime == 0L) {
                return true
            }
            
            // Check if we should give up
            if (maxWaitMs > 0) {
                val elapsed = System.currentTimeMillis() - startTime
                // Gives up as soon as the predicted wait would overrun maxWaitMs, instead of
                // sleeping first. A maxWaitMs of 0 or less waits with no limit.
                if (elapsed + waitTime > maxWaitMs) {
                    throttledRequests.incrementAndGet()
                    Log.w(TAG, "Rate limit timeout after ${elapsed}ms")
                    return false
                }
            }
            
            // Counted once per waiting round, so one acquire call can add several throttled counts
            // but only one total count.
            throttledRequests.incrementAndGet()
            Log.d(TAG, "Rate limited, waiting ${waitTime}ms")
            delay(waitTime)
        }
    }
    
    /**
     * Try to acquire permission without waiting
     */
    fun tryAcquire(permits: Int = 1): Boolean {
        require(permits > 0) { "Permits must be positive" }
        
        totalRequests.incrementAndGet()
        
        synchronized(this) {
            refillTokensSync()
            
            return if (availableTokens >= permits) {
                availableTokens -= permits
                true
            } else {
                throttledRequests.incrementAndGet()
                false
            }
        }
    }
    
    /**
     * Get current available permits
     */
    fun availablePermits(): Int {
        synchronized(this) {
            refillTokensSync()
            // Fractional tokens are truncated, so 0.9 tokens reports as 0.
            return availableTokens.toInt()
        }
    }
    
    /**
     * Get estimated wait time for given permits
     */
    fun estimateWaitTime(permits: Int = 1): Long {
        synchronized(this) {
            refillTokensSync()
            return if (availableTokens >= permits) {
                0L
            } else {
                val tokensNeeded = permits - availableTokens
                (tokensNeeded / refillRate).toLong() + 1
            }
        }
    }
    
    /**
     * Reset the rate limiter
     */
    fun reset() {
        synchronized(this) {
            availableTokens = burstCapacity.toDouble()
            lastRefillTime = System.currentTimeMillis()
        }
    }
    
    /**
     * Get metrics
     */
    fun getMetrics(): Metrics {
        return Metrics(
            totalRequests = totalRequests.get(),
            throttledRequests = throttledRequests.get(),
            availableTokens = availablePermits(),
            maxRequests = maxRequests,
            perMillis = perMillis,
            burstCapacity = burstCapacity
        )
    }
    
    /**
     * Reset metrics
     */
    fun resetMetrics() {
        totalRequests.set(0)
        throttledRequests.set(0)
    }
    
    /**
     * Refill tokens based on elapsed time (must be called within mutex)
     */
    private fun refillTokens() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastRefillTime
        
        // A zero or negative elapsed time, such as after a clock step back, adds nothing and keeps
        // the old lastRefillTime.
        if (elapsed > 0) {
            val tokensToAdd = elapsed * refillRate
            // Idle time never banks more than one burst.
            availableTokens = minOf(burstCapacity.toDouble(), availableTokens + tokensToAdd)
            lastRefillTime = now
        }
    }
    
    /**
     * Refill tokens without mutex (for synchronous methods)
     */
    private fun refillTokensSync() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastRefillTime
        
        if (elapsed > 0) {
            val tokensToAdd = elapsed * refillRate
            availableTokens = minOf(burstCapacity.toDouble(), availableTokens + tokensToAdd)
            lastRefillTime = now
        }
    }
    
    /**
     * Metrics data class
     */
    data class Metrics(
        val totalRequests: Long,
        val throttledRequests: Long,
        val availableTokens: Int,
        val maxRequests: Int,
        val perMillis: Long,
        val burstCapacity: Int
    ) {
        val requestsPerSecond: Double
            get() = (maxRequests * 1000.0) / perMillis
        
        val throttleRate: Double
            get() = if (totalRequests > 0) {
                // With no requests this yields 0.0 instead of dividing by zero.
                throttledRequests.toDouble() / totalRequests
            } else 0.0
    }
    
    companion object {
        private const val TAG = "RateLimiter"
        
        /**
         * Create a rate limiter for RPC calls
         */
        fun forRpcCalls(): RateLimiter {
            // Allow 50 RPC calls per second with burst of 100
            return RateLimiter(50, 1000, 100)
        }
        
        /**
         * Create a rate limiter for WebSocket messages
         */
        fun forWebSocket(): RateLimiter {
            // Allow 10 messages per second with burst of 20
            return RateLimiter(10, 1000, 20)
        }
        
        /**
         * Create a rate limiter with burst equal to the request count per second
         */
        fun perSecond(requests: Int): RateLimiter {
            return RateLimiter(requests, 1000)
        }
        
        /**
         * Create a rate limiter with burst equal to the request count per minute
         */
        fun perMinute(requests: Int): RateLimiter {
            return RateLimiter(requests, 60000)
        }
        
        /**
         * Create an unlimited rate limiter
         */
        fun unlimited(): RateLimiter {
            // Refills Int.MAX_VALUE tokens per millisecond, so any elapsed millisecond refills the
            // bucket completely.
            return RateLimiter(Int.MAX_VALUE, 1)
        }
    }
}
