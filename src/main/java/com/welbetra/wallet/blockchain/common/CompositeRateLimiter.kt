package com.welbetra.wallet.blockchain.common

/**
 * Composite rate limiter that combines multiple rate limiters.
 */
class CompositeRateLimiter(
    private val limiters: List<RateLimiter>
) {
    constructor(vararg limiters: RateLimiter) : this(limiters.toList())
    
    /**
     * Acquire from all limiters; stops at the first one that fails.
     */
    suspend fun acquire(maxWaitMs: Long = 0): Boolean {
        // all() stops at the first limiter that refuses, and earlier grants are not undone. Each
        // limiter may wait up to maxWaitMs, and an empty list always succeeds.
        return limiters.all { limiter ->
            limiter.acquire(maxWaitMs = maxWaitMs)
        }
    }
    
    /**
     * Try acquire from all limiters immediately.
     */
    fun tryAcquire(): Boolean {
        return limiters.all { limiter ->
            limiter.tryAcquire()
        }
    }
    
    /**
     * Reset all limiters.
     */
    fun reset() {
        limiters.forEach { it.reset() }
    }
}
