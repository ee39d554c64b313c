/*
 * Fetches coin prices, market charts and 24h changes through a CoinGecko client. It serves values
 * from a price cache when they are present and fresh, and falls back to cached values when a fetch
 * fails. The retrying call to simplePrices in fetchPricesWithRetry is what getPriceChange and
 * getPrices use, while getMarketChart calls marketChart once with no retry. Every successful fetch
 * resets the shared failure counter and backoff value. Every caught failure goes through
 * recordFailure, which grows backoffMillis.
 */
package app.coingecko

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PriceFetcher(
    private val coinGeckoClient: CoinGeckoClient,
    private val priceCache: PriceCache
) : PriceFeedService {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val pendingRequests = ConcurrentHashMap<String, Any>()
    private val isRefreshing = AtomicBoolean(false)

    /**
     * Counts failures since the last success. recordFailure increments it and each successful path
     * sets it back to zero.
     */
    private val failureCount = AtomicInteger(0)
    
    /**
     * Starts at 30 s and returns to that on any success. recordFailure raises it, never above 300
     * s.
     */
    @Volatile
    private var backoffMillis: Long = 30000L

    /**
     * Fetch prices for multiple coins in a single API call.
     */
    override suspend fun fetchPricesWithRetry(
        coinIds: List<String>,
        currency: String,
        includeChanges: Boolean
    ): Map<String, CoinGeckoPriceData> {
        var lastException: Exception? = null

        // Allows up to three attempts. A successful attempt leaves the whole function through the
        // non-local return below.
        repeat(3) { attempt ->
            try {
                val result = withContext(Dispatchers.IO) {
                    coinGeckoClient.simplePrices(coinIds, currency, includeChanges)
                }
                failureCount.set(0)
                backoffMillis = 30000L
                return result
            } catch (e: CoinGeckoException) {
                lastException = e
                recordFailure(e)
                // Network errors (no status code), rate-limit and server errors are retried; any
                // other status code is rethrown at once.
                if (e.statusCode != null && e.statusCode !in listOf(429, 500, 502, 503, 504)) {
                    throw e
                }
                // Exponential backoff: 1s, 2s, 4s
                delay((1 shl attempt) * 1000L)
            } catch (e: Exception) {
                // Any other exception is retried without a status check. It waits the same 1, 2 or
                // 4 s, including after the third attempt, before the final throw.
                lastException = e
                recordFailure(e)
                delay((1 shl attempt) * 1000L)
            }
        }

        // Rethrows the failure from the last attempt once all three have failed.
        throw lastException ?: PriceFetchException("Failed to fetch prices after 3 retries", null)
    }

    /**
     * Fetch market chart data with caching.
     */
    override suspend fun getMarketChart(
        coinId: String,
        days: Int
    ): List<PricePoint> {
        // A cache hit returns at once, keyed by days and coinId, and no expiry is checked here.
        priceCache.getCachedPricePoints(days, coinId)?.let { return it }

        return try {
            val rawPoints = withContext(Dispatchers.IO) {
                // The currency is fixed to usd, so cached chart points are always usd prices.
                coinGeckoClient.marketChart(coinId, "usd", days)
            }
            priceCache.cachePricePoints(days, coinId, rawPoints)
            failureCount.set(0)
            backoffMillis = 30000L
            rawPoints
        } catch (e: Exception) {
            recordFailure(e)
            // On failure this returns whatever the cache holds for this key now, or an empty list,
            // so callers never see the exception.
            priceCache.getCachedPricePoints(days, coinId) ?: emptyList()
        }
    }

    /**
     * Fetch 24h price change.
     */
    override suspend fun getPriceChange(coinId: String): PriceChange? {
        val cached = priceCache.getCachedPriceChange(coinId)
        // A cached change is reused only when it is both present and not expired. Otherwise the
        // code refetches.
        if (cached != null && !priceCache.isPriceExpired(coinId)) {
            return cached
        }

        return try {
            // Going through the retry path means a failing coin can cost three attempts and 7 s of
            // delays before the fallback.
            val data = fetchPricesWithRetry(listOf(coinId), "usd", true)
            
            // If the response lacks this coinId, the stale cached value is returned instead, which
            // may be null.
            data[coinId]?.let { coinData ->
                val priceChange = PriceChange(
                    price = coinData.price,
                    change24h = coinData.change24h ?: BigDecimal.ZERO,
                    changePercent24h = coinData.changePercent24h ?: BigDecimal.ZERO
                )
                priceCache.cachePriceChange(coinId, priceChange)
                failureCount.set(0)
                backoffMillis = 30000L
                priceChange
            } ?: cached
        } catch (e: Exception) {
            recordFailure(e)
            // On failure the cached change is returned even if it is expired, or null if none
            // exists.
            priceCache.getCachedPriceChange(coinId)
        }
    }

    /**
     * Get prices for multiple coins with batching.
     */
    override suspend fun getPrices(
        currency: String,
        coinIds: List<String>
    ): Map<String, BigDecimal> {
        val result = mutableMapOf<String, BigDecimal>()
        val uncachedIds = mutableListOf<String>()
        // Only usd, in any letter case, is read from or written to the cache. For example, USD is
        // cached while eur is always fetched.
        val cacheable = currency.equals("usd", ignoreCase = true)

        for (coinId in coinIds) {
            val cachedPrice = if (cacheable) priceCache.getCachedPrice(coinId) else null
            if (cachedPrice != null && !priceCache.isPriceExpired(coinId)) {
                result[coinId] = cachedPrice
                continue
            }
            uncachedIds.add(coinId)
        }

        if (uncachedIds.isEmpty()) {
            return result
        }

        try {
            // Batches are fetched one after another, at most 100 IDs each. For example, 250 IDs
            // become calls of 100, 100 and 50.
            uncachedIds.chunked(100).forEach { batch ->
                val data = fetchPricesWithRetry(batch, currency, false)
                // Only coins present in the response enter the result, so unknown IDs are simply
                // absent.
                data.forEach { (coinId, priceData) ->
                    result[coinId] = priceData.price
                    if (cacheable) priceCache.cachePrice(coinId, priceData.price)
                }
            }
            failureCount.set(0)
            backoffMillis = 30000L
        } catch (e: Exception) {
            recordFailure(e)
            // Batches that finished before the failure stay in the result; for usd the rest use
            // cached prices even when expired.
            if (cacheable) {
                uncachedIds.forEach { coinId ->
                    priceCache.getCachedPrice(coinId)?.let { result[coinId] = it }
                }
            }
        }

        return result
    }

    // Rate-limit responses double the backoff; repeated failures grow it by half.
    private fun recordFailure(e: Exception) {
        // The counter rises for every failure, including rate limits, before the backoff case is
        // chosen.
        val failures = failureCount.incrementAndGet()

        if (e is CoinGeckoException && e.statusCode == 429) {
            // A 429 doubles the backoff: 30000 becomes 60000, then 120000, 240000, and is capped
            // at 300000.
            backoffMillis = (backoffMillis * 2).coerceAtMost(300000L)
            return
        }

        // Other failures change the backoff only from the fourth in a row. For example, 30000
        // times 1.5 gives 45000, kept between 10 s and 300 s.
        if (failures > 3) {
            backoffMillis = ((backoffMillis * 1.5).toLong())
                .coerceIn(10000L, 300000L)
        }
    }
}
