package com.welbetra.wallet.blockchain.common

import android.util.Log
import kotlinx.coroutines.delay
import kotlin.math.max

/**
 * Sliding Window Rate Limiter
 * Использует массив фиксированного размера для хранения под-окон.
 * @param maxRequests Максимальное число запросов в окне
 * @param windowMs Размер окна в миллисекундах
 * @param precision Количество под-окон
 */
class SlidingWindowRateLimiter(
    private val maxRequests: Int,
    private val windowMs: Long,
    private val precision: Int = 10
) {
    /**
     * Precision must be non-zero and windowMs at least precision, otherwise subWindowMs is 0 and
     * recordRequest divides by zero.
     */
    private val subWindowMs = windowMs / precision
    // Массив счетчиков под-окон
    private val counters = LongArray(precision)
    // Массив меток времени (последний запрос в под-окне)
    private val timestamps = LongArray(precision)

    /**
     * Пытается получить слот в окне (с блокировкой)
     * @return true если запрос разрешен, false если rate limit exceeded
     */
    fun tryAcquire(): Boolean = synchronized(this) {
        // Stale sub-windows are zeroed before counting, so requests older than windowMs stop
        // blocking new ones.
        cleanup()
        val current = getCurrentCount()
        if (current < maxRequests) {
            recordRequest()
            true
        } else {
            false
        }
    }

    /**
     * Ждет пока не освободится слот (suspending)
     */
    suspend fun acquire(maxWaitMs: Long = 0): Boolean {
        val startTime = System.currentTimeMillis()

        while (true) {
            val allowed = synchronized(this) {
                cleanup()
                if (getCurrentCount() < maxRequests) {
                    recordRequest()
                    true
                } else {
                    false
                }
            }

            if (allowed) return true
            val waitTime = calculateWaitTime()
            // A maxWaitMs of 0 or less means wait without any time limit.
            if (maxWaitMs > 0) {
                val elapsedTime = System.currentTimeMillis() - startTime

                // Gives up before sleeping when the next wait would overrun the budget, rather
                // than after it.
                if (elapsedTime + waitTime > maxWaitMs) {
                    Log.w(TAG, "Rate limit timeout")
                    return false
                }
            }

            // At least 10 ms per pass, so a zero or negative wait cannot spin.
            delay(waitTime.coerceAtLeast(10))
        }
    }

    private fun getCurrentCount(): Long = counters.sum()

    private fun recordRequest() {
        val now = System.currentTimeMillis()
        // Определяем индекс под-окна для текущего времени
        val index = ((now / subWindowMs) % precision).toInt()
        if (timestamps[index] / subWindowMs != now / subWindowMs) {
            counters[index] = 0L
        }
        // With windowMs 1000 and precision 10, a request at 12345 ms lands in slot 123 % 10 = 3.
        counters[index]++
        timestamps[index] = now
    }

    private fun cleanup() {
        val now = System.currentTimeMillis()
        val cutoff = now - windowMs

        for (i in 0 until precision) {
            // Only counters are zeroed; the timestamp stays until the slot is written again or
            // reset is called.
            if (timestamps[i] < cutoff) {
                counters[i] = 0L
            }
        }
    }

    private fun calculateWaitTime(): Long {
        // Находим самый ранний ненулевой таймстемп
        val oldestInWindow = timestamps.filter { it > 0 }.minOrNull()

        // The oldest non-zero timestamp is used. Timestamp 12000, windowMs 1000, now 12500 gives
        // 500 ms, never below subWindowMs.
        if (oldestInWindow != null) {
            val now = System.currentTimeMillis()
            // Время ожидания = (время запроса + длина окна) - текущее время, но не меньше под-окна
            return max((oldestInWindow + windowMs) - now, subWindowMs)
        }

        return subWindowMs // Подстраховка
    }

    /**
     * Сброс счетчиков
     */
    fun reset() = synchronized(this) {
        counters.fill(0)
        timestamps.fill(0)
    }

    companion object {
        private const val TAG = "SlidingWindowRateLimiter"
    }
}
