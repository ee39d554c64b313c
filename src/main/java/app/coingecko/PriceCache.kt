/*
 * Keeps three time-stamped caches in concurrent maps: USD spot prices, price changes, and
 * price-point series keyed by coin and interval. Each write stamps its entry with the current
 * wall-clock time. Each read returns the value only while the entry's age is within a window, and
 * removes any stale entry it finds. Spot and change entries use cacheTtlMillis, while price series
 * use five minutes.
 */
package app.coingecko

import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class PriceCache {

    /**
     * Keys have the form "coinId:usd".
     */
    private val simplePriceCache = ConcurrentHashMap<String, CachedPrice>()
    private val priceChangeCache = ConcurrentHashMap<String, CachedPriceChange>()
    private val pricePointsCache = ConcurrentHashMap<String, CachedHistoricalData>()

    /**
     * Volatile, so reads on any thread see the latest value.
     */
    @Volatile
    private var cacheTtlMillis: Long = 30_000L

    companion object {
        /**
         * The ROOT locale keeps keys independent of the default locale, so "USD" and "usd" both
         * give "bitcoin:usd".
         */
        private fun cacheKey(coinId: String, currency: String): String = "$coinId:${currency.lowercase(Locale.ROOT)}"
    }

    fun getCachedPrice(coinId: String): BigDecimal? {
        val key = cacheKey(coinId, "usd")
        val cached = simplePriceCache[key]
        // An age equal to the TTL still counts as fresh: stored at 1000 ms, a read at 31000 ms
        // returns the price, but a read at 31001 ms removes the entry and returns null.
        return if (cached != null && (System.currentTimeMillis() - cached.timestamp) <= cacheTtlMillis) {
            cached.price
        } else {
            if (cached != null) {
                simplePriceCache.remove(key)
            }
            null
        }
    }

    // Uses a fixed 30 second window rather than the configurable TTL.
    fun isPriceExpired(coinId: String): Boolean {
        val cached = simplePriceCache["$coinId:usd"]
        return if (cached != null) {
            (System.currentTimeMillis() - cached.timestamp) > 30_000L
        } else {
            true
        }
    }

    fun getCachedPriceChange(coinId: String): PriceChange? {
        // Keyed by the bare coinId, with no currency part.
        val cached = priceChangeCache[coinId]
        return if (cached != null && (System.currentTimeMillis() - cached.timestamp) <= cacheTtlMillis) {
            cached.priceChange
        } else {
            if (cached != null) {
                priceChangeCache.remove(coinId)
            }
            null
        }
    }

    fun getCachedPricePoints(interval: Int, coinId: String): List<PricePoint>? {
        val key = "$coinId:$interval"
        val cached = pricePointsCache[key]
        // Five minutes, independent of cacheTtlMillis.
        return if (cached != null && (System.currentTimeMillis() - cached.timestamp) <= 5 * 60 * 1000L) {
            cached.pricePoints
        } else {
            if (cached != null) {
                pricePointsCache.remove(key)
            }
            null
        }
    }

    fun cachePrice(coinId: String, price: BigDecimal) {
        val key = cacheKey(coinId, "usd")
        // Overwrites any earlier entry, which restarts its age.
        simplePriceCache[key] = CachedPrice(price, System.currentTimeMillis())
    }

    fun cachePriceChange(coinId: String, priceChange: PriceChange) {
        priceChangeCache[coinId] = CachedPriceChange(priceChange, System.currentTimeMillis())
    }

    fun cachePricePoints(interval: Int, coinId: String, pricePoints: List<PricePoint>) {
        val key = "$coinId:$interval"
        pricePointsCache[key] = CachedHistoricalData(pricePoints, System.currentTimeMillis())
    }
}
