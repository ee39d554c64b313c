/*
 * Spaces outgoing HTTP requests at least 100 ms apart by sleeping the calling thread before
 * passing each one on.
 */
package app.coingecko

import okhttp3.Interceptor
import okhttp3.Response

class RateLimitInterceptor : Interceptor {

    private var lastRequestTime: Long = 0
    private val minIntervalMs = 1000L / 10

    /**
     * Synchronized, so concurrent requests wait their turn in order.
     */
    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastRequest = currentTime - lastRequestTime

        if (timeSinceLastRequest < minIntervalMs) {
            Thread.sleep(minIntervalMs - timeSinceLastRequest)
        }

        // Taken after the sleep, so the next gap counts from the actual send.
        lastRequestTime = System.currentTimeMillis()
        return chain.proceed(chain.request())
    }
}
